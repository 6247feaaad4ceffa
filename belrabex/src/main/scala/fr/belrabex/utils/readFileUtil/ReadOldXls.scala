/*
 * Reads a legacy Excel workbook into FileData rows, from a file if one is given and otherwise from
 * base64 data. One sheet is chosen, header rows are skipped and each row is padded to a fixed
 * column count. Each cell keeps its text, a date taken from a date cell or parsed with the
 * configured pattern, and a number taken from a number cell or parsed from the text. Any exception
 * is logged and gives an empty table.
 */
package fr.belrabex.utils.readFileUtil

import java.io.{ByteArrayInputStream, File, FileInputStream}
import javax.inject.Inject

import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.daeau.job.model.JobState
import fr.belrabex.utils.{DateUtil, JobLogUtil}
import jxl.{CellType, DateCell, NumberCell, Workbook}
import org.apache.commons.codec.binary.Base64
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try

class ReadOldXls @Inject() ( logUtil: LogUtil, jobLogUtil: JobLogUtil) {

  def readOldXls(fileName: String, params: ReadFileParams, stationCode: String, jobExecutionId: Option[Long],
                 base64Data: Option[String], file: Option[File]): Seq[Seq[FileData]] = {
    // Checks whether the job was aborted before any file work starts.
    jobExecutionId.foreach(je => jobLogUtil.checkExecutionAbort(je))
    try {
      val dateFormat = params.dateFormat.getOrElse("dd/MM/YYYY").trim
      // Unlike the CSV reader, an unset hasHeader here means one header row is skipped.
      val entete = if (params.hasHeader.getOrElse(true)) params.nbHeaders.getOrElse(1) else 0
      val nbCols = params.nbCols.getOrElse(30)
      val stream = if(file.isDefined) new FileInputStream(file.get)
      else new ByteArrayInputStream(Base64.decodeBase64(base64Data.get))
      val oldWorkbook = try Workbook.getWorkbook(stream) finally stream.close()

      val dtf = DateTimeFormat.forPattern(DateUtil.correctDateFormat(dateFormat))
      // The excluded value is normalised to a decimal dot and trimmed, then compared against the
      // raw cell text.
      val excludedValue: Option[String] = params.excludedValue.map(e => e.replace(",", ".").trim)

        val sheet = if (params.sheet.isDefined) {
          oldWorkbook.getSheet(params.sheet.get)
        }
        else {
          oldWorkbook.getSheet(0)
        }
        val fileData = for (i <- entete until sheet.getRows()) yield {
          val row = sheet.getRow(i)

          for (col <- 0 until nbCols) yield {
            // Short rows are padded with empty cells up to nbCols.
            val cellEncours = if (col < row.length) row(col) else new jxl.biff.EmptyCell(col, i)

            if (cellEncours.getType() != CellType.EMPTY) {
              val stringValue: String = cellEncours.getContents()

              // Excluded values and the text NAN both become empty cells.
              if (excludedValue.contains(stringValue) || stringValue == "NAN") {
                FileData()
              }
              else {
                FileData(Some(stringValue),
                  Try(new DateTime(cellEncours.asInstanceOf[DateCell].getDate)).toOption.map(_.withTime(0, 0, 0, 0))
                    .orElse(Try(dtf.parseDateTime(stringValue.take(dateFormat.length))).toOption),
                  Try(cellEncours.asInstanceOf[NumberCell].getValue).toOption.orElse(Try(stringValue.replace(",", ".").toDouble).toOption)
                )
              }
            }
            else {
              FileData()
            }
          }
        }
        oldWorkbook.close();
        fileData

    } catch {
      // Any failure discards the whole sheet and returns an empty result.
      case e: Exception => {
        jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.ERROR, "Error   " + e + " : " + e.getMessage, stationCode, fileName))
        logUtil.printError(e)
        Seq()
      }
    }
  }
}
