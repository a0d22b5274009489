package app.image

/**
 * Hands the avatar chooser's buttons (PhotoPickerClickListener) the upload handler that takes the
 * picked or taken photo.
 */
class ImageUploadHolder(val uploadHandler: ImageUploadHandler)
