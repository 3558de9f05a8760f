package com.melsario.aismart.module.specialitycompare
