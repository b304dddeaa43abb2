package com.brinedor.pushupdate

import com.brinedor.proxpurchase.VersionInfo

/** The update config under its older name. */
typealias ConfigUpdateVersion = VersionInfo
