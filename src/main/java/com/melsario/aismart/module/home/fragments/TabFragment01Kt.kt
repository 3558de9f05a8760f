package com.melsario.aismart.module.home.fragments
