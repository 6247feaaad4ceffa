package fr.belrabex.utils.readFileUtil

import java.io.{ByteArrayInputStream, File, FileInputStream}
import javax.inject.Inject

import fr.belrabex.rabbitmq.util.LogUtil
import fr.belrabex.utils.{FileUtil, JobLogUtil}
import org.apache.commons.codec.binary.Base64

import scala.collection.mutable.ListBuffer
import scala.io.Source

/**
  * Read excel and csv files into file data
  */
class ExcelToCSVUtil @Inject() (logUtil: LogUtil, jobLogUtil: JobLogUtil,
                                readXls: ReadXls, readXlsx: ReadXlsx, readCSV: ReadCSV) {
  /**
    * Choose the correct function to read input file
    * @param filePath : path of input file
    * @param params : Params of reading
    */
  def readFile(filePath : String, params : ReadFileParams, stationCode: String, jobExecutionId : Option[Long]) : Seq[Seq[FileData]] = {

    // A cancelled job execution stops here, before the file is opened or read.
    jobExecutionId.foreach(jobLogUtil.checkExecutionAbort(_));
    val file = new File(filePath)

    if(!file.exists()){
      throw new Exception("File does not exists : " + filePath)
    }

    // Extensions are compared in lower case, so ".XLS" also matches. ".xlsm" files go to the same
    // reader as ".xls".
    if(file.getName.toLowerCase().endsWith(".xls") || file.getName.toLowerCase().endsWith(".xlsm")){
      readXls.readXls(file.getName, params, stationCode, jobExecutionId, filePath = Some(filePath), base64Data = None, file = Some(file))
    } else if (file.getName.toLowerCase().endsWith(".xlsx")) {
      val fis = new FileInputStream(file)
      val res = readXlsx.readXlsx(fis, file.getName, params, stationCode, jobExecutionId)
      fis.close()
      res
    } else {
      // Each separator option counts only when it is defined. If all five are empty, reading stops
      // before the file is opened.
      if (List(params.semicolonSeparator,
        params.commaSeparator,
        params.tabulationSeparator,
        params.spaceSeparator,
        params.customSeparator).flatten.isEmpty) {
        throw new Exception("No separator selected to read CSV file !")
      }

      val bufferedSource = FileUtil.readFileSource(file.getAbsolutePath)
      // Every extension other than the spreadsheet ones is read as CSV.
      val res = readCSV.readCSV(bufferedSource, file.getName, params, stationCode, jobExecutionId)
      bufferedSource.close
      res
    }
  }

    /**
    * Choose the correct function to read input file
    * @param base64data : File content as a base64 string
    * @param fileName : Name of the file
    * @param params : Params of reading
    */
  def readFileFromBase64(base64data : String,
                         fileName : String, params : ReadFileParams) : Seq[Seq[FileData]] =

    if(fileName.toLowerCase().endsWith(".xls") || fileName.toLowerCase().endsWith(".xlsm")){
      // Base64 content has no station or job execution, so an empty station code and no job id are
      // passed.
      readXls.readXls(fileName, params, "", None, filePath = None, base64Data = Some(base64data), file = None)
    } else if (fileName.toLowerCase().endsWith(".xlsx")) {
      val bais = new ByteArrayInputStream(Base64.decodeBase64(base64data))

      val res = readXlsx.readXlsx(bais, fileName, params, "", None)
      bais.close()
      res
    } else {
      // Bytes are decoded with the default codec of the Source library.
      val bufferedSource = Source.fromBytes(Base64.decodeBase64(base64data))
      val res = readCSV.readCSV(bufferedSource, fileName, params, "", None)
      bufferedSource.close
      res
    }

  /**
    * List sheet in excel file
    * @param file : Excel file
    * @param base64data : File as a base64String
    */
  def getExcelSheetList(file : Option[File], base64data : Option[String] ) : Seq[String] = {
    val workbook = readXls.getWorkbook(file, base64data)
    val list = ListBuffer[String]()
    val it = workbook.sheetIterator()

    // Sheet names keep the workbook's sheet order.
    while(it.hasNext){
      list += it.next().getSheetName
    }
    workbook.close()
    list.toSeq
  }

}
