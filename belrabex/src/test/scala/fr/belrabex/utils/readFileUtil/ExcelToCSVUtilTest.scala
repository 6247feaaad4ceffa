/*
 * Tests ExcelToCSVUtil.readFile and readFileFromBase64 on CSV, xls, xlsx and a hand-built Excel
 * 5.0 file. Each row's FileData cells are checked for raw text, parsed date and parsed number,
 * along with padding to nbCols. Tests also check the job log lines written for an execution id and
 * the abort check. Helpers create a fresh jobs_execution row per case, so logStates reads only
 * that run's log, and write test bytes to temp files removed at JVM exit.
 */
package fr.belrabex.utils.readFileUtil

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, File}
import java.nio.file.Files
import java.nio.{ByteBuffer, ByteOrder}

import anorm._
import com.google.inject.Guice
import fr.belrabex.utils.JobLogUtil
import org.apache.commons.codec.binary.Base64
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database

class ExcelToCSVUtilTest {
  private val injector = Guice.createInjector(new utils.Module)
  private val util = injector.getInstance(classOf[ExcelToCSVUtil])
  private val database = injector.getInstance(classOf[Database])

  /**
   * Inserts an execution for job 9301 and returns its generated id; readFile writes its log
   * against it when given Some(id).
   */
  private def newExecution(): Long = database.withConnection { implicit c =>
    SQL"INSERT INTO jobs_execution(job_id) VALUES (9301) RETURNING id".as(SqlParser.scalar[Long].single)
  }

  /**
   * Returns the commentaire column of each log line of the execution, which holds the state names
   * compared below, in no set order since the query has no ORDER BY.
   */
  private def logStates(executionId: Long): Seq[String] = database.withConnection { implicit c =>
    SQL"SELECT commentaire FROM jobs_log WHERE jobexecutionid = $executionId".as(SqlParser.scalar[String].*)
  }

  private def tempFile(suffix: String, bytes: Array[Byte]): File = {
    val f = File.createTempFile("import", suffix)
    f.deleteOnExit()
    Files.write(f.toPath, bytes)
    f
  }

  @Test def csvWithSeparatorsHeaderJobLogAndAbort(): Unit = {
    val execution = newExecution()
    // The ISO-8859-1 bytes of Rivière must come back intact in the first cell.
    val csv = tempFile(".csv", "station;date;valeur\nRivière;25/12/2020;12.5|x\nB;26/12/2020 10:30:00;\n".getBytes("ISO-8859-1"))
    // Both ';' and the custom '|' split a line, so "12.5|x" yields two cells. With nbCols 4, the
    // second data line's three fields, the last one empty, are padded with one FileData().
    val params = ReadFileParams(dateFormat = Some("dd/MM/YYYY"), nbCols = Some(4), hasHeader = Some(true),
      semicolonSeparator = Some(true), customSeparator = Some("|"))
    val rows = util.readFile(csv.getPath, params, "ST1", Some(execution))
    // Every cell keeps its raw text. The configured format also gives "25/12/2020" a date, "12.5"
    // gets a number, and the text with a time of day is parsed as a date too.
    assertEquals(Seq(
      Seq(FileData(Some("Rivière")), FileData(Some("25/12/2020"), Some(new DateTime(2020, 12, 25, 0, 0))),
        FileData(Some("12.5"), None, Some(12.5)), FileData(Some("x"))),
      Seq(FileData(Some("B")), FileData(Some("26/12/2020 10:30:00"), Some(new DateTime(2020, 12, 26, 10, 30))),
        FileData(Some("")), FileData())), rows)
    assertEquals(Seq("START_DATA", "INFO"), logStates(execution))

    // Without header option every line is data; without any separator nothing is read.
    assertEquals(3, util.readFile(csv.getPath, params.copy(hasHeader = None), "ST1", None).size)
    assertTrue(scala.util.Try(util.readFile(csv.getPath, ReadFileParams(), "ST1", None)).isFailure)

    database.withConnection { implicit c =>
      SQL"UPDATE jobs_execution SET codestatut = ${JobLogUtil.ABORTED} WHERE id = $execution".executeUpdate()
    }
    // Once the execution is marked ABORTED, readFile stops with InterruptedException instead of
    // returning rows.
    assertThrows(classOf[InterruptedException], () => util.readFile(csv.getPath, params, "ST1", Some(execution)))
  }

  /**
   * Builds a first sheet to be skipped and a sheet Mesures holding a header row and one data row.
   * The data row has a text date, the number 12.5, a date-formatted cell and an empty cell. It
   * returns the serialized bytes, so the same layout serves HSSFWorkbook (xls) and XSSFWorkbook
   * (xlsx).
   */
  private def workbookBytes(wb: Workbook): Array[Byte] = {
    wb.createSheet("Premier").createRow(0).createCell(0).setCellValue("ignored")
    val sheet = wb.createSheet("Mesures")
    sheet.createRow(0).createCell(0).setCellValue("header")
    val row = sheet.createRow(1)
    row.createCell(0).setCellValue("2020/12/25")
    row.createCell(1).setCellValue(12.5)
    val dateStyle = wb.createCellStyle()
    dateStyle.setDataFormat(wb.getCreationHelper.createDataFormat().getFormat("dd/mm/yyyy hh:mm"))
    val dateCell = row.createCell(2)
    dateCell.setCellValue(new DateTime(2020, 12, 26, 10, 0).toDate)
    dateCell.setCellStyle(dateStyle)
    row.createCell(3)
    val out = new ByteArrayOutputStream()
    wb.write(out)
    out.toByteArray
  }

  @Test def xlsAndXlsxSheetHeaderDateAndNumberCells(): Unit = {
    // The sheet is chosen by name, and nbCols 5 asks for one cell more than the four created.
    val params = ReadFileParams(dateFormat = Some("yyyy/MM/dd"), nbCols = Some(5), sheet = Some("Mesures"))
    val xls = workbookBytes(new HSSFWorkbook())
    val xlsx = workbookBytes(new XSSFWorkbook())
    val execution = newExecution()
    // The same checks run on file paths and on base64 input with a file name; the .xlsm name is
    // expected to read the xlsx bytes like .xlsx.
    for (rows <- Seq(util.readFile(tempFile(".xls", xls).getPath, params, "ST2", Some(execution)),
      util.readFile(tempFile(".xlsx", xlsx).getPath, params, "ST2", None),
      util.readFileFromBase64(Base64.encodeBase64String(xls), "mesures.xls", params),
      util.readFileFromBase64(Base64.encodeBase64String(xlsx), "mesures.xlsx", params),
      util.readFileFromBase64(Base64.encodeBase64String(xlsx), "mesures.xlsm", params))) {
      // One row only: the header row is not returned although hasHeader is unset.
      assertEquals(1, rows.size)
      val cells = rows.head
      assertEquals(5, cells.size)
      // A text date that only the configured format reads.
      assertEquals(FileData(Some("2020/12/25"), Some(new DateTime(2020, 12, 25, 0, 0))), cells(0))
      // The number cell's text is expected as "12" while its value keeps 12.5.
      assertEquals((Some("12"), Some(12.5)), (cells(1).stringValue, cells(1).value))
      assertEquals(Some(new DateTime(2020, 12, 26, 10, 0)), cells(2).dateValue)
      // Both the created empty cell and the fifth column, which the row lacks, come back as
      // FileData().
      assertEquals(Seq(FileData(), FileData()), cells.drop(3))
    }
    // Only the first read had the execution id, hence a single INFO line.
    assertEquals(Seq("INFO"), logStates(execution))
    // Sheet names come back in workbook order, from either a file or base64 content.
    assertEquals(Seq("Premier", "Mesures"), util.getExcelSheetList(Some(tempFile(".xls", xls)), None))
    assertEquals(Seq("Premier", "Mesures"), util.getExcelSheetList(None, Some(Base64.encodeBase64String(xlsx))))
  }

  /** A minimal Excel 5.0 (BIFF5) workbook, which neither POI nor jxl can write: sheet "Data" with the given rows. */
  private def biff5(cells: Seq[(Int, Int, Either[String, Double], Int)]): Array[Byte] = {
    // le allocates an n-byte little-endian buffer; rec frames a body as a record of 2-byte id,
    // 2-byte body length, then the body.
    def le(n: Int) = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN)
    def rec(id: Int, body: Array[Byte]) = le(4 + body.length).putShort(id.toShort).putShort(body.length.toShort).put(body).array()
    def bof(kind: Int) = rec(0x0809, le(8).putShort(0x0500.toShort).putShort(kind.toShort).array())
    val eof = rec(0x000A, Array())
    // XF 0 is general, XF 1 has the built-in date format 14.
    val xfs = rec(0x00E0, new Array[Byte](16)) ++ rec(0x00E0, le(16).putShort(0.toShort).putShort(14.toShort).array())
    // sheetStart is the byte offset of the sheet's bof in the stream: bof 12, two XF records 40,
    // boundSheet 4 + 11, eof 4, so 71.
    val sheetStart = bof(5).length + xfs.length + 4 + 11 + eof.length
    // The byte 4 matches the length of "Data", and 4 + 2 + 1 + 4 bytes make the 11-byte body
    // counted in sheetStart.
    val boundSheet = rec(0x0085, le(11).putInt(sheetStart).putShort(0.toShort).put(4.toByte).put("Data".getBytes).array())
    // Each cell record carries row, column and XF index. Text is written as its length then
    // ISO-8859-1 bytes, and numbers as 8-byte little-endian doubles.
    val records = cells.map {
      case (r, c, Left(s), xf) => rec(0x0204, le(8 + s.length).putShort(r.toShort).putShort(c.toShort).putShort(xf.toShort)
        .putShort(s.length.toShort).put(s.getBytes("ISO-8859-1")).array())
      case (r, c, Right(d), xf) => rec(0x0203, le(14).putShort(r.toShort).putShort(c.toShort).putShort(xf.toShort).putDouble(d).array())
    }
    // Row and column bounds are the largest index plus one: 3 and 3 for the test's cells.
    val dimensions = rec(0x0200, le(10).putShort(0.toShort).putShort((cells.map(_._1).max + 1).toShort).putShort(0.toShort)
      .putShort((cells.map(_._2).max + 1).toShort).array())
    // The workbook part comes first, then the sheet part starting at sheetStart: bof, dimensions,
    // the cell records, eof.
    val stream = bof(5) ++ xfs ++ boundSheet ++ eof ++ bof(0x10) ++ dimensions ++ records.flatten ++ eof
    val fs = new POIFSFileSystem()
    // The stream is stored as the "Book" entry of an OLE2 container, which is then written out as
    // bytes.
    fs.createDocument(new ByteArrayInputStream(stream), "Book")
    val out = new ByteArrayOutputStream()
    fs.writeFilesystem(out)
    out.toByteArray
  }

  @Test def oldXlsShortRowsExcludedValueAndDates(): Unit = {
    // Row 0 is a header. Row 1 holds text, 12.5 and a number styled with XF 1. Row 2 holds text,
    // the excluded "-99" and a text date. No row has a fourth cell.
    val old = biff5(Seq((0, 0, Left("Station"), 0),
      (1, 0, Left("A"), 0), (1, 1, Right(12.5), 0), (1, 2, Right(44190), 1),
      (2, 0, Left("B"), 0), (2, 1, Left("-99"), 0), (2, 2, Left("26/12/2020"), 0)))
    val params = ReadFileParams(dateFormat = Some("dd/MM/yyyy"), nbCols = Some(4), excludedValue = Some("-99"))
    val execution = newExecution()
    // Rows are padded to nbCols 4, "-99" becomes FileData(), and the XF 1 number reads as a date
    // with the text "12/25/20"; the header row is left out.
    val expected = Seq(
      Seq(FileData(Some("A")), FileData(Some("12.5"), None, Some(12.5)),
        FileData(Some("12/25/20"), Some(new DateTime(2020, 12, 25, 0, 0))), FileData()),
      Seq(FileData(Some("B")), FileData(), FileData(Some("26/12/2020"), Some(new DateTime(2020, 12, 26, 0, 0))), FileData()))
    assertEquals(expected, util.readFile(tempFile(".xls", old).getPath, params, "ST3", Some(execution)))
    // Reading this old file logs one WARNING, and base64 input gives the same rows.
    assertEquals(Seq("WARNING"), logStates(execution))
    assertEquals(expected, util.readFileFromBase64(Base64.encodeBase64String(old), "old.xls", params))

    // A file that no reader can open gives no rows and an error line.
    val broken = newExecution()
    assertEquals(Nil, util.readFile(tempFile(".xls", "not a workbook".getBytes).getPath, params, "ST3", Some(broken)))
    // The unreadable file logs the same WARNING before its ERROR.
    assertEquals(Seq("WARNING", "ERROR"), logStates(broken))
  }
}
