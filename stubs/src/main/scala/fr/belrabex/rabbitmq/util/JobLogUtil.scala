// Stand-in: replacement of the maker's messaging library (fr.belrabex.rabbitmq.util.JobLogUtil):
// publishes the job log line as a JobLogInput message.
package fr.belrabex.rabbitmq.util

import fr.belrabex.daeau.job.model.{JobLogInput, JobState}
import fr.belrabex.rabbitmq.api.Producer
import fr.belrabex.rabbitmq.api.constant.JobRouting
import org.joda.time.DateTime
import play.api.libs.json.Json

object JobLogUtil extends Producer {
  val INFO: String = JobState.INFO

  def log(executionId: Long, state: String, message: String, station: String, fileName: String = ""): Unit =
    sendTopic(JobRouting.JOB_LOG, Json.toJson(JobLogInput(executionId, Some(state), Some(message), Some(station),
      Some(DateTime.now().getMillis), Some(fileName))).toString)
}
