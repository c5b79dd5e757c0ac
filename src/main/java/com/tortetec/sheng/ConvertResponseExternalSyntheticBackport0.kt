/*
 * Declares an empty class with no members, constructor arguments or behavior.
 */
package com.tortetec.sheng

class ConvertResponseExternalSyntheticBackport0
