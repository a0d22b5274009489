package app.core

/**
 * True when [phone] is an 11-digit mobile number as [PhoneNumberRegex] defines it, e.g.
 * "13800138000"; digits only, so formatted input must be stripped first.
 */
fun isValidPhone(phone: String): Boolean = PhoneNumberRegex.phoneNumberPattern.matches(phone)
