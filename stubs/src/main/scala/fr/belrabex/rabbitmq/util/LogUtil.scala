// Stand-in: replacement of the maker's messaging library (fr.belrabex.rabbitmq.util.LogUtil): logs to the console.
package fr.belrabex.rabbitmq.util

import javax.inject.Inject

import org.joda.time.DateTime

class LogUtil @Inject()() {
  def info(message: String): Unit = println(s"${DateTime.now()} INFO $message")

  def error(message: String): Unit = System.err.println(s"${DateTime.now()} ERROR $message")

  def printError(e: Throwable): Unit = {
    error(String.valueOf(e))
    e.printStackTrace()
  }
}
