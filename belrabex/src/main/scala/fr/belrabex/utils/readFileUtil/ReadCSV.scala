/*
 * Turns a delimited text source into FileData rows. Header lines are skipped, each line is split
 * by separateLine, and each cell keeps its raw text plus an optional parsed date and number. Every
 * row is padded or cut to a fixed column count. Any failure other than interruption is logged and
 * yields an empty table.
 */
package fr.belrabex.utils.readFileUtil

import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.daeau.job.model.JobState
import fr.belrabex.utils.{DateUtil, JobLogUtil}
import javax.inject.Inject
import org.joda.time.format.DateTimeFormat

import scala.io.Source
import scala.util.{Failure, Success, Try}

class ReadCSV @Inject() ( logUtil: LogUtil, jobLogUtil: JobLogUtil) {

  def readCSV(bufferedSource: Source, fileName: String, params: ReadFileParams, stationCode: String, jobExecutionId: Option[Long]): Seq[Seq[FileData]] = {
    val dateFormat = params.dateFormat.getOrElse("dd/MM/YYYY").trim
    val dtf = DateTimeFormat.forPattern(DateUtil.correctDateFormat(dateFormat))
    jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.START_DATA, "Begin integration of file: " + fileName, stationCode, fileName))
    // Headers are skipped only when hasHeader is true; when it is unset, no line is dropped.
    val entete = if (params.hasHeader.contains(true)) params.nbHeaders.getOrElse(1) else 0
    jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.INFO, "skip " + entete + "  line ", stationCode, fileName))
    val nbcolMax = params.nbCols.getOrElse(30);
    Try {
      // Rows are prepended to the accumulator, then reversed at the end to restore file order.
      val data = bufferedSource.getLines.drop(entete)
        .foldLeft(Seq[Seq[FileData]]())((acc, line) => {
          val csvLine = separateLine(line, params)
          if(csvLine.length > 0){
            if(csvLine.contains("&ERROR&")) {
              jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.ERROR, "Error during file reading : " + fileName + ", error : " + "check error flag found", stationCode, fileName))
            }
            (0 until nbcolMax).map(col => {
              // Indexing past the end of the split line throws and yields an empty FileData, so
              // each row has exactly nbcolMax cells.
              Try {
                val stringValue = csvLine(col)
                // Values over 10 characters first try a full date-time, so 25/12/2020 08:30:00
                // keeps its time. Other values are parsed from their first dateFormat.length
                // characters.
                val dateValueFormat = if(stringValue.size > 10){
                  if(Try(DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").parseDateTime(stringValue)).isSuccess) {
                    Try(DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").parseDateTime(stringValue)).toOption
                  }else {
                    Try(dtf.parseDateTime(stringValue.take(dateFormat.length))).toOption
                  }
                }else {
                  Try(dtf.parseDateTime(stringValue.take(dateFormat.length))).toOption
                }
                FileData(stringValue = Some(stringValue)
                  , dateValue = dateValueFormat
                  , value = Try(stringValue.toDouble).toOption)
              }.toOption.getOrElse(FileData())
            }) +: acc
          }else acc
        }).reverse
      bufferedSource.close()
      data
    } match {
      case Success(res) => res
      case Failure(err) => err match {
        // Rethrown so a cancelled job stops rather than being reported as an empty file.
        case p: InterruptedException =>  throw p
        case _ => {
          jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.ERROR, "Error during file reading : " + fileName + ", error : " + err.getMessage, stationCode, fileName))
          logUtil.error("Error during file reading : " + fileName + ", error : " + err.getMessage)
          logUtil.printError(err)
          Seq()
        }
      }
    }
  }

  def separateLine(line:String, params:ReadFileParams): Array[String] = {
    // Enabled separators split the pieces in turn, and the 10000 limit keeps trailing empty
    // fields. With comma and semicolon on, a; b,c becomes a, b and c after trimming.
    val split1 = if(params.commaSeparator.getOrElse(false)) line.split(",", 10000) else Array(line)
    val split2 = if(params.semicolonSeparator.getOrElse(false)) split1.flatMap(_.split(";", 10000)) else split1
    val split3 = if(params.tabulationSeparator.getOrElse(false)) split2.flatMap(_.split("\t", 10000)) else split2
    val split4 = if(params.spaceSeparator.getOrElse(false)) split3.flatMap(_.split(" ", 10000)) else split3
    // The separator is used as a regex, with | escaped so that a pipe splits literally.
    val split5 = if(params.customSeparator.isDefined) split4.flatMap(_.split(params.customSeparator.get.replace("|", "\\|"), 10000)) else split4
    split5.map(_.trim)
  }
}
