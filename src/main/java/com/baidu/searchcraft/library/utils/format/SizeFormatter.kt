package com.baidu.searchcraft.library.utils.format

/**
 * Byte counts as text: B, K, M or G with one decimal.
 */
object SizeFormatter {
    @JvmStatic fun format(size: Long): String = when {
        size < 1024 -> "${size}B"
        // Example: 1536 gives 1.5K. 1024 itself already shows as 1.0K, and negative sizes fall
        // into the B branch.
        size < 1024 * 1024 -> String.format("%.1fK", size / 1024.0)
        // The formatting uses the default locale, so the decimal mark may be a comma.
        size < 1024L * 1024 * 1024 -> String.format("%.1fM", size / (1024.0 * 1024))
        else -> String.format("%.1fG", size / (1024.0 * 1024 * 1024))
    }
}
