/*
 * Declares the empty class Test, which has no members or behavior.
 */
package com.seldeLio.jinji.test

class Test
