/*
 * Runs an external program as a child process and checks its answers to randomly generated
 * polygon-area problems. main starts the process and hands its pipes to a streamer thread. Each
 * round, the streamer writes a JSON array of shuffled points to the child: the vertices of a
 * random convex polygon plus points inside it. It then reads one line back and compares it as a
 * Double with the triangulated area. The main thread blocks in Util.blockUntilCtrlD, then sets the
 * shared finishWriting flag so the streamer stops after its current round, and checks the child's
 * exit code.
 */
package com.peltevel.smallestpolygon

import java.io._
import java.nio.charset.StandardCharsets
import java.time.{Duration, Instant}
import java.util.concurrent.atomic.AtomicBoolean

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.scala.DefaultScalaModule
import com.fasterxml.jackson.module.scala.ScalaObjectMapper
import com.peltevel.smallestpolygon.Algorithms._
import com.peltevel.util.{ExpectedException, Util}
import com.typesafe.scalalogging.StrictLogging
import org.rogach.scallop._

import scala.util.{Random, Using}
import scala.util.control.Breaks._

/**
  * The evaluator for the Smallest Polygon task.
  */
object Evaluator extends StrictLogging {
  class Conf(args: Seq[String]) extends ScallopConf(args) {
    val disablePiping = opt[Boolean](default = Some(false))
    val evaluatedProgram = trailArg[String]()
    verify()
  }

  def main(args: Array[String]): Unit = Util.checkExceptions {
    val conf = new Conf(args.toSeq)

    val processBuilder = new ProcessBuilder(conf.evaluatedProgram())

    // Only the child's stderr is redirected here; stdin and stdout stay as pipes for the streamer.
    if (conf.disablePiping())
      processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD)
    else
      processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT)

    val process = processBuilder.start()

    // process.getOutputStream feeds the child's stdin and getInputStream reads its stdout, so main
    // can block on the console meanwhile.
    new Thread(() => Util.checkExceptions {
      streamer(process.getOutputStream, process.getInputStream)
    }, "streamer").start()

    Util.blockUntilCtrlD()
    // The streamer checks this flag only at the top of its loop, so the round in progress still
    // completes before the writer is closed.
    finishWriting.set(true)

    logger.info("waiting for the process to finish...")
    val exitValue = process.waitFor()

    if (exitValue != 0)
      throw new ExpectedException(s"program exited with a non-zero status: $exitValue")

    logger.info("process finished")
  }

  /**
   * Shared by the main thread and the streamer; AtomicBoolean makes the main thread's write
   * visible to the other thread.
   */
  val finishWriting = new AtomicBoolean()

  val mapper = new ObjectMapper with ScalaObjectMapper
  mapper.registerModule(DefaultScalaModule)
  val factory = new JsonFactory

  def streamer(os: OutputStream, is: InputStream): Unit = {
    val random = new Random
    val startTime = Instant.now()
    var areas = 0L

    Using.resources(new OutputStreamWriter(os, StandardCharsets.UTF_8),
      new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) { (out, in) =>

      while (!finishWriting.get) {
        try {
          val (interiorPoints, polygon, expected) =
            // between excludes its upper bound, so 1 to 19 vertices and 0 to 999999 extra points.
            generateCloudAndPolygon(random, random.between(1, 20), random.between(0, 1000000))
          // Shuffling mixes the vertices in among the other points.
          val allPoints = random.shuffle(interiorPoints ++ polygon)

          logger.debug("sending {} points...", allPoints.size)

          out.write(mapper.writeValueAsString(allPoints))
          out.write('\n')
          out.flush()

          var line: String = null
          // Reads at most one line, then breaks; line is left null only when the child's stdout
          // has ended.
          breakable {
            while ( {
              line = in.readLine()
              line != null
            }) {
              logger.debug("line received: {}", line)
              break
            }
          }

          if (line != null) {
            val actual = mapper.readValue[Double](line)
            if (!equalsDoublesTol(expected, actual)(0.00001))
              throw new ExpectedException(s"areas differ - expected: $expected - actual: $actual")
          } else {
            throw new ExpectedException("standard input closed unexpectedly")
          }

          areas += 1
        } catch {
          // Only IOExceptions are rewrapped; the ExpectedExceptions thrown above pass through
          // unchanged.
          case e: IOException =>
            throw new ExpectedException(s"error writing to standard output: ${e.getMessage}")
        }
      }
    }

    val elapsed = Duration.between(startTime, Instant.now)
    // Areas per nanosecond times 60e9 ns per minute, e.g. 120 areas in 2 s gives 120 / 2e9 * 60e9
    // = 3600.
    val speed = areas.toDouble / elapsed.toNanos * 60e9
    logger.info("received back %s areas in %s - speed: %.0f polygons/min".format(areas, elapsed, speed))
    logger.info("evaluation successful")
  }

  def generateCloudAndPolygon(random: Random,
                              vertexCount: Int,
                              extraPointCount: Int): (IndexedSeq[Point], IndexedSeq[Point], Double) = {
    val polygon = generateRandomConvexPolygon(vertexCount)
    polygon.size match {
      // A one-point polygon gets copies of that point as extras and area 0.
      case 1 =>
        val interiorPoints = IndexedSeq.fill(extraPointCount)(polygon.head)
        (interiorPoints, polygon, 0)

      // A two-point polygon gets extras at p1*(1-u) + p2*u, which lie on the segment, and area 0.
      case 2 =>
        val p1 = polygon.head
        val p2 = polygon.last
        val interiorPoints = (0 until extraPointCount).map { _ =>
          val u = random.nextDouble
          p1.mul(1 - u).add(p2.mul(u))
        }
        (interiorPoints, polygon, 0)

      case size =>
        val triangulation = triangulatePolygon(polygon)
        logger.trace("{}-sized polygon triangulated in {} triangles", size, triangulation)

        val interiorPoints = triangulation.flatMap { t =>
          (0 until math.max(1, extraPointCount / triangulation.size)).map { _ =>
            nextInsideTriangle(random, t)
          }
        }

        // Adds 1000 repeats of randomly picked interior points.
        val duplicates = (0 until 1000) map { _ =>
          interiorPoints(random.nextInt(interiorPoints.size))
        }

        val area = triangulation.map { t => t.area() }.sum
        (interiorPoints ++ duplicates, polygon, area)
    }
  }

  /**
    * Return a random point from the interior of a triangle.
    */
  private def nextInsideTriangle(random: Random, triangle: Triangle): Point = {
    val r1 = random.nextDouble
    val r2 = random.nextDouble
    // Computes a + r1(b-a) + (1-r1)r2(c-a); both weights are non-negative and add up to at most 1,
    // so the point stays in the triangle.
    triangle.a.add(triangle.b.diff(triangle.a).mul(r1)).add(triangle.c.diff(triangle.a).mul((1 - r1) * r2))
  }
}
