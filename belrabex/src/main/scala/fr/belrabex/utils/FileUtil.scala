package fr.belrabex.utils

import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}

import scala.io.{BufferedSource, Codec, Source}
import scala.util.Try

object FileUtil {
  /** The file's text, read as UTF-8, or as ISO-8859-1 when it is not valid UTF-8. */
  def readFileSource(path: String): BufferedSource = {
    val bytes = Files.readAllBytes(Paths.get(path))
    val codec = if (Try(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes))).isSuccess) Codec.UTF8 else Codec.ISO8859
    Source.fromInputStream(new ByteArrayInputStream(bytes))(codec)
  }
}
