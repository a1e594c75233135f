package com.symetor.ui.clips
