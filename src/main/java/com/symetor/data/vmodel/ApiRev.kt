package com.symetor.data.vmodel
