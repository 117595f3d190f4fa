/*
 * Defines 2D point vector arithmetic, triangle area and a tolerance comparison for doubles.
 */
package com.peltevel

package object smallestpolygon {

  case class Point(x: Double, y: Double) {
    def norm(): Double = math.sqrt(math.pow(x, 2) + math.pow(y, 2))

    def diff(other: Point): Point = Point(x - other.x, y - other.y)

    def add(other: Point): Point = Point(x + other.x, y + other.y)

    def mul(scalar: Double): Point = Point(x * scalar, y * scalar)
  }

  case class Triangle(a: Point, b: Point, c: Point) {
    /**
     * Shoelace formula; the absolute value makes the area independent of vertex order.
     */
    def area(): Double = math.abs((a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y)) / 2)
  }

  def equalsDoublesTol(a : Double, b : Double)(tol : Double) =
    // The comparison is strict, so a difference exactly equal to tol counts as unequal.
    math.abs(a - b) < tol
}
