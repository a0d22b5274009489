package permission

/** The dashboard's name for a [app.permission.PermissionModel]. */
typealias PermissionRequest = app.permission.PermissionModel
