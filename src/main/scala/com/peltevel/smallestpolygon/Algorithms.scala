/*
 * Builds random convex polygons and splits polygons into triangles. The generator samples sorted
 * coordinates and uses chainSplit to turn each axis into n signed steps that sum to zero. It then
 * pairs the x and y steps, orders them by angle and sums them into vertices.
 */
package com.peltevel.smallestpolygon

import com.peltevel.util._
import com.typesafe.scalalogging.StrictLogging

import scala.util.Random

object Algorithms extends StrictLogging {

  /**
   * IEEE ordering for Doubles, picked up implicitly by the sorted calls.
   */
  implicit val ord: Ordering[Double] = Ordering.Double.IeeeOrdering

  /**
   * Fans out from the first vertex, so n vertices give n-2 triangles; this covers the polygon only
   * when every diagonal from that vertex lies inside it, as with convex input.
   */
  def triangulatePolygon(polygon : IndexedSeq[Point]) : IndexedSeq[Triangle] = {
    polygon.tail.sliding(2).collect{
      case Seq(a, b) => Triangle(polygon.head, a, b)
    }.toIndexedSeq
  }

  def generateRandomConvexPolygon(n : Int) : IndexedSeq[Point] = {
    val random = new Random()

    if(n <= 3) {
      (0 until n).map(_ => Point(Util.nextExponential(random, 1.0), Util.nextExponential(random, 1.0)))
    } else {
      val pointsX = (0 until n).map(_ => Util.nextExponential(random, 1.0)).sorted
      val pointsY= (0 until n).map(_ => Util.nextExponential(random, 1.0)).sorted

      val diffX = chainSplit(pointsX)

      val diffY = chainSplit(pointsY)
      val shuffledYDiff = Random.shuffle(diffY)

      // Summing edge vectors in angle order turns once around, so the loop is convex and closes
      // because each axis sums to zero.
      val diffVectors =
        (0 until n).map(i => Point(diffX(i), shuffledYDiff(i))).sortBy(v => math.atan2(v.y, v.x))

      var x = 0.0
      var y = 0.0
      var minX = 0.0
      var minY = 0.0

      val points = diffVectors.map { diffVector =>
        val p = Point(x, y)

        x += diffVector.x
        y += diffVector.y

        minX = math.min(minX, x)
        minY = math.min(minY, y)

        p
      }

      // Translates the polygon so its smallest vertex coordinates land on the largest sampled
      // values.
      val shiftX = pointsX.last - minX
      val shiftY = pointsY.last - minY

      points.map(p => Point(p.x + shiftX, p.y + shiftY))
    }
  }

  // Randomly assigns the inner sorted values to a top or bottom chain and returns the steps along both chains
  private def chainSplit(doubles: IndexedSeq[Double]): IndexedSeq[Double] = {
    val random = new Random()
    var lastTop = doubles.head
    var lastBottom = doubles.head
    // Example: [1,2,4,7] with 2 on top and 4 on the bottom gives [1,-3], then 5 and -3; the n
    // steps total zero.
    val ret = doubles.tail.init.map { x =>
      if (random.nextBoolean) {

        val top = x - lastTop
        lastTop = x

        top
      } else {
        val bottom = lastBottom - x
        lastBottom = x

        bottom
      }
    }

    ret :+ (doubles.last - lastTop) :+ (lastBottom - doubles.last)
  }
}
