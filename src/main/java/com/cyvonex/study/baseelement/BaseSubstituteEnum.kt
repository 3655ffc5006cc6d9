/*
 * Three lowercase constants, whose name() values keep that casing.
 */
package com.cyvonex.study.baseelement

/**
 * The substitute states a page shows in place of its content.
 */
enum class BaseSubstituteEnum {
    noContent, noNet, loadingFail
}
