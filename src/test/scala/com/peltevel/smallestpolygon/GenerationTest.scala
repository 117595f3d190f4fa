/*
 * Checks the rules that the evaluator and viewer rest on: Algorithms' convex polygon generation
 * and triangulation, the single-point, segment and polygon cases of
 * Evaluator.generateCloudAndPolygon, Triangle.area and equalsDoublesTol. Its own cross product and
 * shoelace area serve as independent references.
 */
package com.peltevel.smallestpolygon

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.util.Random

/**
 * The generation rules that the evaluator and the viewer rest on.
 */
class GenerationTest {
  // Twice the signed area of o, a, b: positive for a left turn.
  private def cross(o: Point, a: Point, b: Point): Double =
    (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x)

  // Shoelace area of a polygon given in order.
  private def polygonArea(polygon: IndexedSeq[Point]): Double =
    // Summing the origin-based cross product over each edge gives twice the signed area, so abs/2
    // works in either orientation; for the unit square the terms are 0, 1, 1, 0, giving 2/2 = 1.
    math.abs(polygon.indices.map(i => cross(Point(0, 0), polygon(i), polygon((i + 1) % polygon.size))).sum) / 2

  @Test def generateRandomConvexPolygonGivesConvexPolygons(): Unit = {
    // Only the size is checked below four vertices.
    for (n <- 1 to 3) assertEquals(n, Algorithms.generateRandomConvexPolygon(n).size)
    for (n <- 4 to 19) {
      val polygon = Algorithms.generateRandomConvexPolygon(n)
      assertEquals(n, polygon.size)
      val turns = polygon.indices.map(i => cross(polygon(i), polygon((i + 1) % n), polygon((i + 2) % n)))
      // The sign test allows either orientation but rejects any collinear triple, since a zero
      // turn is neither > 0 nor < 0.
      assertTrue(turns.forall(_ > 0) || turns.forall(_ < 0), s"not convex: $polygon")
    }
  }

  @Test def triangulatePolygonCoversThePolygon(): Unit = {
    assertTrue(Algorithms.triangulatePolygon(Algorithms.generateRandomConvexPolygon(1)).isEmpty)
    assertTrue(Algorithms.triangulatePolygon(Algorithms.generateRandomConvexPolygon(2)).isEmpty)
    val polygon = Algorithms.generateRandomConvexPolygon(7)
    val triangles = Algorithms.triangulatePolygon(polygon)
    // Triangulating n vertices gives n − 2 triangles, so 7 gives 5.
    assertEquals(5, triangles.size)
    assertEquals(polygonArea(polygon), triangles.map(_.area()).sum, 1e-9)
  }

  @Test def generateCloudAndPolygonInItsThreeCases(): Unit = {
    val random = new Random()

    val (onVertex, vertex, vertexArea) = Evaluator.generateCloudAndPolygon(random, 1, 100)
    assertEquals(100, onVertex.size)
    assertTrue(onVertex.forall(_ == vertex.head))
    assertEquals(0.0, vertexArea)

    val (onSegment, segment, segmentArea) = Evaluator.generateCloudAndPolygon(random, 2, 100)
    assertEquals(100, onSegment.size)
    val (p1, p2) = (segment.head, segment.last)
    assertTrue(onSegment.forall { p =>
      // Each point must lie on the line through the endpoints, with its x between theirs.
      math.abs(cross(p1, p2, p)) < 1e-9 && math.min(p1.x, p2.x) <= p.x && p.x <= math.max(p1.x, p2.x)
    })
    assertEquals(0.0, segmentArea)

    val (inside, polygon, area) = Evaluator.generateCloudAndPolygon(random, 6, 1000)
    // 1000 / 4 triangles gives 250 points in each, then 1000 repeats.
    assertEquals(2000, inside.size)
    // The sign of the first turn fixes the orientation; each point must then lie on the inner side
    // of every edge, with a small tolerance for points on an edge.
    val orientation = math.signum(cross(polygon(0), polygon(1), polygon(2)))
    assertTrue(inside.forall(p => polygon.indices.forall { i =>
      orientation * cross(polygon(i), polygon((i + 1) % polygon.size), p) > -1e-9
    }))
    assertEquals(polygonArea(polygon), area, 1e-9)

    // Fewer extra points than triangles still gives each triangle one, and the repeats come from them.
    assertEquals(17 + 1000, Evaluator.generateCloudAndPolygon(random, 19, 10)._1.size)
  }

  @Test def triangleAreaIgnoresVertexOrder(): Unit = {
    // Both vertex orders give a positive 0.5 for legs of length 1.
    assertEquals(0.5, Triangle(Point(0, 0), Point(1, 0), Point(0, 1)).area())
    assertEquals(0.5, Triangle(Point(0, 0), Point(0, 1), Point(1, 0)).area())
  }

  @Test def equalsDoublesTolIsStrict(): Unit = {
    // The tolerance is strict: a difference of 0.25 passes, 0.5 fails, and a zero tolerance
    // rejects even equal values.
    assertTrue(equalsDoublesTol(1.0, 1.25)(0.5))
    assertFalse(equalsDoublesTol(1.0, 1.5)(0.5))
    assertFalse(equalsDoublesTol(1.0, 1.0)(0))
  }
}
