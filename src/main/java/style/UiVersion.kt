package style

/**
 * The look of a page's top bar: V1 puts the title at the start, V2 centres it.
 */
enum class UiVersion { V1, V2 }
