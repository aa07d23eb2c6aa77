/*
 * Declares an object with no members, so it adds no behavior.
 */
package com.renlaria.bigdata.utils

object Test2 {
}
