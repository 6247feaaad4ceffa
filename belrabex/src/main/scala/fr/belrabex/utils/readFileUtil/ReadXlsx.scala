/*
 * Reads an XLSX stream into rows of FileData, each row holding exactly nbCols entries with an
 * optional string, date and number per cell. readXlsx walks one sheet, skips header rows, and
 * reads each non-empty cell through getCellToString and getCellToDate. Dates go through
 * useCorrectFormat, which falls back to DateUtil.parseWithDTF when the given formatter fails.
 * Reading dates restyles numeric and formula cells in the in-memory workbook, which is closed
 * before returning.
 */
package fr.belrabex.utils.readFileUtil

import java.io.InputStream

import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.utils.{DateUtil, JobLogUtil}
import javax.inject.Inject
import org.apache.poi.ss.usermodel._
import org.apache.poi.xssf.usermodel.{XSSFCellStyle, XSSFCreationHelper, XSSFWorkbook}
import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

class ReadXlsx @Inject() (logUtil: LogUtil, jobLogUtil: JobLogUtil) {
  def readXlsx(fis: InputStream, fileName: String, params: ReadFileParams, stationCode: String, jobExecutionId: Option[Long])
  : Seq[Seq[FileData]] = {
    val dateFormat: String = params.dateFormat.getOrElse("dd/MM/YYYY").trim
    val dtf: DateTimeFormatter = DateTimeFormat.forPattern(DateUtil.correctDateFormat(dateFormat))
    val nbCols: Int = params.nbCols.getOrElse(30)
    // With hasHeader unset or true, nbHeaders defaults to 1, so zero-based row 0 is skipped; with
    // hasHeader false, no row is skipped.
    val entete: Int = if(params.hasHeader.getOrElse(true)) params.nbHeaders.getOrElse(1) else 0
    var data: Seq[Seq[FileData]] = Seq()

    /* Get the workbook instance for XLSX file */
    val workbook = new XSSFWorkbook(fis)
    val sheetName = workbook.sheetIterator().next().getSheetName

    /* Get the requested sheet, or the first one of the workbook */
    val sheet = if(params.sheet.isDefined) workbook.getSheet(params.sheet.get) else  workbook.getSheetAt(0)

    /* Iterate through each rows of the sheet */
    val rowIterator = sheet.iterator()
    while (rowIterator.hasNext) {

      val row = rowIterator.next()
      // Compares the zero-based row number, not a count of rows seen, so rows absent from the file
      // never shift which rows are treated as headers.
      if (row.getRowNum >= entete) {
        /* For each row, iterate through each columns */
        val results: IndexedSeq[FileData] = (0 until nbCols).map(col => {
          // Missing and blank cells become an empty FileData, so every kept row has nbCols entries
          // however many cells it really holds.
          if (row.getCell(col) == null) FileData()
          else if (row.getCell(col).getCellType == CellType.BLANK) FileData()
          else {
            val cellToString = getCellToString(row.getCell(col))
              val dateValueFormat =
                // The fixed day-month-year-time pattern is tried before the configured format, and
                // on success the same cell is parsed a second time to obtain the value.
                if (getCellToDate(row.getCell(col), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"),
                  "dd/MM/yyyy HH:mm:ss", workbook).isDefined) {
                  getCellToDate(row.getCell(col), DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss", workbook)
                }
            else getCellToDate(row.getCell(col), dtf, dateFormat, workbook)
            // If no formatted date parsed, the raw date value is used when it can be read. The
            // number is None when the numeric read fails and the string is empty, or when it is
            // NaN.
            FileData(cellToString, if (dateValueFormat.isDefined) dateValueFormat
            else scala.util.Try(new DateTime(row.getCell(col).getDateCellValue)).toOption,
              if ((scala.util.Try(row.getCell(col).getNumericCellValue).toOption.isEmpty && scala.util.Try(row.getCell(col).getStringCellValue.trim).toOption.contains(""))
                || scala.util.Try(row.getCell(col).getNumericCellValue).toOption.exists(_.isNaN)) None
              else scala.util.Try(row.getCell(col).getNumericCellValue).toOption)
          }
        })
        // Rows are prepended and then reversed once at the end, which restores file order.
        data = results +: data
      }
    }
    workbook.close()
    data.reverse
  }

  def getCellToString(c: Cell): Option[String] = {
    if(c != null){
      c.getCellType match {
        case CellType.STRING  => Some(c.getStringCellValue.trim)
        // Formulas with a numeric result make this read throw, which Try turns into None.
        case CellType.FORMULA => scala.util.Try(c.getRichStringCellValue.toString.trim).toOption
        // Truncates toward zero, so 3.7 yields "3".
        case CellType.NUMERIC => Some(c.getNumericCellValue.toLong.toString.trim)
        case CellType.BLANK   => Some("")
        case _    => None
      }
    } else {
      None
    }
  }

  def getCellToDate(c: Cell, dtf: DateTimeFormatter, dateFormat: String, wb: XSSFWorkbook): Option[DateTime] = {
    if(c != null){
      c.getCellType match {
        case CellType.STRING  => {
          val stringValue = c.getStringCellValue.trim
          // An empty or whitespace-only string gives None rather than a parse failure.
          if(stringValue.trim == "") None
          else useCorrectFormat(stringValue, dateFormat, dtf)
        }
        // For numeric and formula cells, this replaces the cell's own style with one of dateFormat,
        // added to the workbook only the first time. The value is then formatted with dateFormat and
        // parsed back.
        case CellType.NUMERIC | CellType.FORMULA => scala.util.Try{
          val createHelper: XSSFCreationHelper = wb.getCreationHelper
          val format = createHelper.createDataFormat().getFormat(dateFormat)
          val cellStyle: XSSFCellStyle = (0 until wb.getNumCellStyles).map(wb.getCellStyleAt).find(_.getDataFormat == format)
            .getOrElse(wb.createCellStyle())
          cellStyle.setDataFormat(format)
          c.setCellStyle(cellStyle)
          val dataFormatter: DataFormatter = new DataFormatter()
          val cellStringValue = dataFormatter.formatCellValue(c).trim
          useCorrectFormat(cellStringValue, dateFormat, dtf)
        }.toOption.flatten
        case _    => None
      }
    } else {
      None
    }
  }

  def useCorrectFormat(dateToParse: String, dateFormat: String, dtf: DateTimeFormatter): Option[DateTime] = {
    // Cuts the input to the pattern's length, so "25/12/2020 10:00" against "dd/MM/yyyy" parses
    // only "25/12/2020".
    val tryWithDtf = scala.util.Try(dtf.parseDateTime(dateToParse.take(Seq(dateFormat.length, dateToParse.length).min))).toOption
    if(tryWithDtf.isDefined) tryWithDtf else scala.util.Try(DateUtil.parseWithDTF(dateToParse)).toOption
  }
}
