/*
 * Turns one sheet of a spreadsheet into rows of FileData, each holding a cell's text, date and
 * number. getWorkbook opens the data from a file, or else from a base64 string, trying the XLSX
 * reader first and the binary XLS reader second. readXls skips the header rows and builds exactly
 * nbCols FileData values per remaining row, using getCellToString, getCellToDate and
 * useCorrectFormat. Dating a numeric cell rewrites its style in the in-memory workbook. Old-format
 * or non-OLE2 files go to readOldXls; other failures are logged and give an empty result.
 */
package fr.belrabex.utils.readFileUtil

import java.io._

import javax.inject.Inject
import fr.belrabex.daeau.job.model.JobState
import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.utils.JobLogUtil
import fr.belrabex.utils.DateUtil._
import org.apache.commons.codec.binary.Base64._
import org.apache.poi.hssf.OldExcelFormatException
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel._
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

import scala.util.{Failure, Success, Try}

class ReadXls @Inject()(logUtil: LogUtil, jobLogUtil: JobLogUtil,
                        readOldXls: ReadOldXls) {

  /**
   * If file is None, base64Data must be defined, or .get throws. The stream is rebuilt for the
   * HSSF attempt because the XSSF attempt has consumed the first one. If both readers fail, both
   * errors are logged and the second is rethrown.
   */
  def getWorkbook(file: Option[File],
           base64Data:Option[String]):Workbook = {
    val fis:InputStream = file.map(f =>  new FileInputStream(f)).getOrElse(new ByteArrayInputStream(decodeBase64(base64Data.get)))
    Try(new XSSFWorkbook(fis)) match {
      case Success(wb) =>
        fis.close()
        wb
      case Failure(e1) =>
        fis.close()
        val fis2:InputStream = file.map(f =>  new FileInputStream(f)).getOrElse(new ByteArrayInputStream(decodeBase64(base64Data.get)))
        Try(new HSSFWorkbook(fis2)) match {
          case Success(wb) => wb
          case Failure(e2) =>
            logUtil.printError(e1)
            logUtil.printError(e2)
            fis2.close()
            throw e2}
    }
  }

  def readXls(fileName: String, params: ReadFileParams, stationCode: String,
              jobExecutionId:Option[Long],  filePath: Option[String],
              base64Data:Option[String], file:Option[File]): Seq[Seq[FileData]] = {

    try {
      // The raw pattern is still used to cut input to length and to style cells, while dtf is
      // built from its corrected form.
      var dateFormat = params.dateFormat.getOrElse("dd/MM/YYYY").trim
      var dtf = DateTimeFormat.forPattern(correctDateFormat(dateFormat))
      // Every kept row yields exactly nbCols entries, so a missing or blank cell becomes an empty
      // FileData() rather than shortening the row.
      val nbCols = params.nbCols.getOrElse(30)

      val workbook: Workbook = getWorkbook(file, base64Data)
      var data = Seq[Seq[FileData]]()
      // Rows are skipped by row index, not by count of rows read. For example, hasHeader true and
      // nbHeaders 2 skip rows 0 and 1, and hasHeader false keeps them all.
      val entete: Int = if (params.hasHeader.getOrElse(true))
        params.nbHeaders.getOrElse(1) else 0

      jobExecutionId.foreach(je => jobLogUtil.log(je,JobState.INFO,
        "skip " + entete + "  line ",
        stationCode, fileName))

      var parsingErrorFound = false
      // When the named sheet is absent, getSheet gives null, and the following iterator call fails
      // into the generic handler below.
      val sheet: Sheet = if (params.sheet.isDefined) workbook.getSheet(params.sheet.get) else workbook.getSheetAt(0)
      val rowIterator: java.util.Iterator[_ <: Row] = sheet.iterator()
      while (rowIterator.hasNext) {
        val row: Row = rowIterator.next()
        if (row.getRowNum >= entete) {
          val results = for (col <- 0 until nbCols)
            yield {

              try {
                if (row.getCell(col) != null && row.getCell(col).getCellType != CellType.BLANK) {
                  val cellToString = getCellToString(row.getCell(col))
                  // the full datetime pattern is tried first, the configured format is the fallback
                  val dateValueFormat = if (getCellToDate(row.getCell(col), DateTimeFormat
                    .forPattern("dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss", workbook).isDefined) {
                    getCellToDate(row.getCell(col), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"),
                      "dd/MM/yyyy HH:mm:ss", workbook)
                  } else {
                    getCellToDate(row.getCell(col), dtf, dateFormat, workbook)
                  }

                  // As a last resort, POI's own date value is used. A plain numeric cell is then
                  // read as a spreadsheet serial date, so dateValue can be set even for ordinary
                  // numbers.
                  val dateValue = if (dateValueFormat.isDefined) {
                    dateValueFormat
                  } else {
                    Try {
                      new DateTime(row.getCell(col).getDateCellValue)
                    }.toOption
                  }
                  val numericValue = Try {
                    row.getCell(col).getNumericCellValue
                  }.toOption
                  val stringValue = Try(row.getCell(col).getStringCellValue.trim).toOption

                  // A NaN numeric reading is stored as None.
                  FileData(cellToString, dateValue, if (numericValue.isEmpty && stringValue.contains("")
                    || (numericValue.exists(x => x.isNaN))) None else numericValue)
                } else FileData()
              }
              catch {
                case e : Exception =>
                  // Joda's daylight-saving gap error turns the cell into an empty FileData without
                  // logging anything.
                  if(e != null && e.getMessage != null &&
                    e.getMessage.contains("Illegal instant due to time zone offset transition")) {
                    FileData()
                  } else {
                    // parsingErrorFound is shared across all rows, so only the first parse error
                    // of the file reaches the job log. Later failing cells still become empty.
                    if (e != null && e.getMessage != null && !parsingErrorFound) {
                      jobExecutionId.foreach(je => {
                        jobLogUtil.log(je, JobState.ERROR,
                          "Error parsing value data in file " + fileName +
                            " at the line " + row.getRowNum + " , error : " + e.getMessage,
                          stationCode, fileName)
                      })
                      parsingErrorFound = true
                    }
                    FileData()
                  }
              }
            }
          // Rows are prepended for cheap insertion. The reverse at the end restores sheet order.
          data = results +: data
        }
      }
      workbook.close()
      data.reverse
    } catch {
      // POI raises this for pre-97 workbooks. The warning is logged with an empty station code
      // before delegating to readOldXls.
      case e: OldExcelFormatException =>
        jobExecutionId.foreach(je => jobLogUtil.log(je,JobState.WARNING,
          "Old Excel File" + fileName + e.getMessage,
          "", fileName))
        readOldXls.readOldXls(fileName, params, stationCode, jobExecutionId, base64Data, file)
      case err: Exception =>
        // These two POI messages are also treated as old-format files and sent to the same
        // fallback reader.
        if(err.getMessage != null && (err.getMessage.contains("Extern sheet is part of LinkTable") ||
          err.getMessage.contains("Your file appears not to be a valid OLE2 document"))) {
          jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.WARNING,
            "Old Excel File" + fileName + err.getMessage,
            "", fileName))
          readOldXls.readOldXls(fileName, params, stationCode, jobExecutionId, base64Data, file)
        } else {
          logUtil.error("Error during file reading : " + fileName + ", error : " + err.getMessage)
          jobExecutionId.foreach(je => jobLogUtil.log(je, JobState.ERROR,
            "Error during file reading : " + fileName + ", error : " + err.getMessage,
            stationCode, fileName))
          // Any other failure returns an empty Seq, which callers cannot tell apart from a sheet
          // with no data rows.
          Seq()
        }
    }
  }

  /**
   * Numbers are truncated toward zero by toInt, so 3.7 gives "3" and -2.9 gives "-2". Values
   * beyond the Int range clamp to its limits. Cell types other than STRING, NUMERIC and BLANK give
   * None.
   */
  def getCellToString(c: Cell): Option[String] = {
    if (c != null) {
      c.getCellType match {
        case CellType.STRING  => Some(c.getStringCellValue.trim)

        case CellType.NUMERIC => Some(c.getNumericCellValue.toInt.toString.trim)

        case CellType.BLANK   => Some("")
        case _                => None
      }
    } else {
      None
    }
  }

  /**
   * Text cells are parsed directly. Numeric and formula cells are first rendered as text in
   * dateFormat, then parsed. Any exception while doing so gives None.
   */
  def getCellToDate(c: Cell, dtf: DateTimeFormatter, dateFormat:String, wb:Workbook): Option[DateTime] = {
    if (c != null) {
      c.getCellType match {

        case CellType.STRING =>
          val stringValue = c.getStringCellValue.trim
          if (stringValue.trim == "") {
            None
          } else {
            useCorrectFormat(stringValue, dateFormat, dtf)
          }

        case CellType.NUMERIC | CellType.FORMULA => Try {
          // The cell's style is replaced with dateFormat in the in-memory workbook, so
          // DataFormatter renders the cell in that format. A style of that format is reused, so
          // the workbook gains at most one style per format.
          val createHelper = wb.getCreationHelper
          val format = createHelper.createDataFormat().getFormat(dateFormat)
          val cellStyle = (0 until wb.getNumCellStyles).map(wb.getCellStyleAt).find(_.getDataFormat == format)
            .getOrElse(wb.createCellStyle())
          cellStyle.setDataFormat(format)
          c.setCellStyle(cellStyle)
          val dataFormatter = new DataFormatter()
          val cellStringValue = dataFormatter.formatCellValue(c).trim
          useCorrectFormat(cellStringValue, dateFormat, dtf)
        }.toOption.flatten

        case _ => None
      }
    } else {
      None
    }
  }

  /**
   * The input is cut to the pattern's length before parsing, so "25/12/2023 14:30" with
   * "dd/MM/yyyy" is parsed as "25/12/2023". If that fails, the whole string goes to parseWithDTF,
   * and a failure there gives None.
   */
  def useCorrectFormat(dateToParse: String, dateFormat:String, dtf: DateTimeFormatter): Option[DateTime] = {
    val tryWithDtf = Try {
      val correctDate = dateToParse.take(Seq(dateFormat.length, dateToParse.length).min)
      dtf.parseDateTime(correctDate)
    }.toOption

    if(tryWithDtf.isDefined)
    {
      tryWithDtf
    } else {
      Try(parseWithDTF(dateToParse)).toOption
    }

  }
}
