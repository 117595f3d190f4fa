package com.peltevel.util

import com.typesafe.scalalogging.StrictLogging

import scala.util.Random

object Util extends StrictLogging {

  /**
   * An exponentially distributed value of the given rate, by inverse transform.
   */
  def nextExponential(random: Random, rate: Double): Double = -math.log(1 - random.nextDouble) / rate

  /**
   * Runs body. An ExpectedException is logged as one error line and ends the JVM with status 1;
   * any other exception passes through.
   */
  def checkExceptions(body: => Unit): Unit = {
    try {
      body
    } catch {
      case e: ExpectedException =>
        logger.error(e.getMessage)
        System.exit(1)
    }
  }

  /**
   * Reads standard input until it ends (Ctrl-D at a terminal), discarding what it reads.
   */
  def blockUntilCtrlD(): Unit = {
    val buffer = new Array[Byte](4096)
    while (System.in.read(buffer) != -1) {}
  }
}
