/*
 * Declares an Exception subclass that only carries a message, passed unchanged to Exception, with
 * no cause.
 */
package com.peltevel.util

class ExpectedException(message: String) extends Exception(message)
