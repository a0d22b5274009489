/*
 * Supplies the activity's default view-model creation extras each time it is invoked as a
 * function.
 */
package com.selbelio.skibuddy.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(val activity: ComponentActivity, val kind: Int) : () -> CreationExtras {
    public operator override fun invoke(): CreationExtras =
        activity.defaultViewModelCreationExtras
}
