#!/usr/bin/env python3
"""Makes the copy of android-all that kotlinc compiles against: classes only (kotlinc 1.7 stops on the jar's
newer META-INF/*.kotlin_module), with android.annotation.Nullable/NonNull turned into the androidx
RecentlyNullable/RecentlyNonNull that the SDK's android.jar carries, so that Kotlin sees platform types
(findViewById and the like) as it does in an app build.
usage: kotlinc-android-all.py <android-all.jar> <out.jar>"""
import os, struct, sys, zipfile

src, out = sys.argv[1], sys.argv[2]
if os.path.exists(out) and os.path.getmtime(out) >= os.path.getmtime(src):
    sys.exit(0)
MAP = {b'Landroid/annotation/Nullable;': b'Landroidx/annotation/RecentlyNullable;',
       b'Landroid/annotation/NonNull;': b'Landroidx/annotation/RecentlyNonNull;'}
# a CONSTANT_Utf8 entry: tag 1, u2 length, bytes; nothing else in a class file points into the pool by offset
PAIRS = [(b'\x01' + struct.pack('>H', len(k)) + k, b'\x01' + struct.pack('>H', len(v)) + v) for k, v in MAP.items()]
os.makedirs(os.path.dirname(out), exist_ok=True)
with zipfile.ZipFile(src) as zin, zipfile.ZipFile(out + '.tmp', 'w', zipfile.ZIP_STORED) as zout:
    for info in zin.infolist():
        if not info.filename.endswith('.class'):
            continue
        data = zin.read(info)
        for k, v in PAIRS:
            if k in data:
                data = data.replace(k, v)
        zout.writestr(info.filename, data)
os.replace(out + '.tmp', out)
