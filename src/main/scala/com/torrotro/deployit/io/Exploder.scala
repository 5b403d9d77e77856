package com.torrotro.deployit.io

import java.io._
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}
import java.security.{DigestInputStream, MessageDigest}
import java.util.function.Supplier

import com.torrotro.deployit.util.{DevNull, FileUnixPermissionUtil, GuavaFiles}
import com.torrotro.xldeploy.packager.io.{StreamEntry, XLArchiveEntry, StreamerFactory}

import org.apache.commons.compress.archivers.jar.JarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.lang3.StringUtils.isNotEmpty
import org.apache.commons.lang3.SystemUtils
import grizzled.slf4j.Logging
import com.torrotro.deployit.util.{TryWith, StreamFactoryUtil}
import com.torrotro.overthere.util.OverthereUtils._

object Exploder extends Logging {

  private lazy val streamerFactory: StreamerFactory = StreamFactoryUtil.fetchStreamFactory()

  /**
   * Default file permission mode: 644 in octal (rw-r--r--)
   * Used when executable file pattern is not configured or when file doesn't match the pattern.
   */
  private val DEFAULT_FILE_MODE = Integer.parseInt("644", 8)

  /**
   * Executable file permission mode: 755 in octal (rwxr-xr-x)
   * Used for files matching the executable file names regex pattern.
   */
  private val EXECUTABLE_FILE_MODE = Integer.parseInt("755", 8)

  /**
   * Process a file entry with optional executable specification for permission handling.
   * 
   * @param entry the stream entry to process
   * @param outputDirectory the output directory
   * @param executableSpec optional executable file specification for permission handling
   */
  private def processFile(entry: StreamEntry, outputDirectory: File, executableSpec: Option[ExecutableSpec] = None) {
    val destinationFile = new File(outputDirectory + File.separator + entry.getPath)
    Option(destinationFile.getParent).foreach { parent =>
      val destinationDir = new File(parent)
      if (!destinationDir.exists) {
        // exists is checked first because mkdirs returns false for a directory that already
        // exists.
        checkState(destinationDir.mkdirs(), "Could not create directory: %s", destinationDir.getName)
      }
    }

    // createNewFile returns false for an existing file, so a duplicate file entry in the archive
    // fails the extraction rather than overwriting.
    checkState(destinationFile.createNewFile(), "Could not create file: %s", destinationFile.getName)
    TryWith(new FileOutputStream(destinationFile)) { destStream =>
      TryWith(entry.getInputStream) {
        write(_, destStream)
      }
    }

    // For linux or OSX systems apply the appropriate permission mode to the file
    if (SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_MAC) {
      // Only Linux and macOS get explicit modes; elsewhere files keep whatever the platform
      // assigns.
      setPosixFilePermission(entry, destinationFile, executableSpec)
    }
  }

  /**
   * Sets POSIX file permission for a file based on the entry type and optional executable specification.
   * 
   * @param entry the stream entry to process
   * @param file the file to set permissions on
   * @param executableSpec optional executable file specification for permission handling
   */
  private def setPosixFilePermission(entry: StreamEntry, file: File, executableSpec: Option[ExecutableSpec] = None) {
    // Mode taken from the archive entry, 0 when unknown
    var mode = 0
    
    // Try to get permissions from archive entry first
    entry match {
      case entry: XLArchiveEntry => {
        val archiveEntry = entry.ze
        logger.debug(s"stream:2G:posix-permissions: archive Entry type ${archiveEntry.getClass.getName} for entry ${entry.getPath}")
        // A 0 from any branch means no Unix mode was recorded, which triggers the executable-spec
        // fallback below.
        mode = archiveEntry match {
          case zipArchiveEntry: ZipArchiveEntry => zipArchiveEntry.getUnixMode
          case tarArchiveEntry: TarArchiveEntry => tarArchiveEntry.getMode()
          case jarArchiveEntry: JarArchiveEntry => jarArchiveEntry.getUnixMode
          case _ => 0
        }
      }
      case _ => 0
    }

    // If archive doesn't provide permissions, determine based on executable spec
    if (mode == 0) {
      mode = executableSpec match {
        case Some(spec) => 
          // Only the last path component is tested: entry "bin/run.sh" is checked as "run.sh".
          val fileName = file.getName
          logger.debug(s"stream:2G:posix-permissions: checking executable pattern against file name '$fileName' for entry ${entry.getPath}")
          if (spec.isExecutable(fileName)) {
            logger.debug(s"stream:2G:posix-permissions: applying executable mode 755 for entry ${entry.getPath} (matches pattern)")
            EXECUTABLE_FILE_MODE
          } else {
            logger.debug(s"stream:2G:posix-permissions: applying default mode 644 for entry ${entry.getPath}")
            DEFAULT_FILE_MODE
          }
        case None =>
          logger.debug(s"stream:2G:posix-permissions: applying default mode 644 for entry ${entry.getPath} (no executable spec provided)")
          DEFAULT_FILE_MODE
      }
    } else {
      logger.debug(s"stream:2G:posix-permissions: using archive mode $mode for entry ${entry.getPath}")
    }

    // Octal 644 is 420 decimal (rw-r--r--); octal 755 is 493 decimal (rwxr-xr-x).
    val permissions = FileUnixPermissionUtil.getPosixPermissionsFromMode(mode)
    logger.debug(s"stream:2G:posix-permissions: setting permissions $permissions for ${entry.getPath}")
    Files.setPosixFilePermissions(Paths.get(file.getPath), permissions)
  }

  private def processDirectory(entry: StreamEntry, path: String, outputDirectory: File) {
    val file = new File(outputDirectory + File.separator + entry.getPath)
    if (!file.exists) {
      checkState(file.mkdirs(), "Could not create directory: %s", path)
    }
  }

  private def processEntry(entry: StreamEntry, outputDirectory: File,
                           sha1: MessageDigest, digestPaths:Boolean, executableSpec: Option[ExecutableSpec] = None) {
    val entryPath = entry.getPath

    // Validation runs before any digest update, directory creation or write, so a rejected entry
    // leaves nothing behind.
    validateZipSlip(outputDirectory, entryPath)

    // sha1 may be null here, and then nothing is digested. This method feeds only paths into sha1,
    // never file contents.
    if (sha1 != null) {
      // Directories get a trailing "/" so a directory and a file with the same name digest
      // differently. calculateCheckSum uses the same rule, so both produce matching path input.
      digestEntryPath(sha1, if (entry.isDirectory) entryPath + "/" else entryPath, digestPaths)
    }

    if (entry.isDirectory) {
      processDirectory(entry, entryPath, outputDirectory)
    } else {
      processFile(entry, outputDirectory, executableSpec)
    }
  }

  @throws(classOf[IOException])
  def explode(inputStream: Supplier[InputStream], archiveName: String, outputDirectory: File, sha1: MessageDigest) {
    // A fileSize of -1 means the size is unknown.
    explode(inputStream, archiveName, outputDirectory, sha1, digestPaths = true, -1)
  }

  @throws[IOException]
  def explode(inputStream: Supplier[InputStream], archiveName: String, outputDirectory: File, sha1: MessageDigest, fileSize: Long) {
    explode(inputStream, archiveName, outputDirectory, sha1, digestPaths = true, fileSize)
  }

  @throws(classOf[IOException])
  def explode(inputStream: Supplier[InputStream], archiveName: String, outputDirectory: File, sha1: MessageDigest, digestPaths: Boolean) {
    explode(inputStream, archiveName, outputDirectory, sha1, digestPaths, -1)
  }

  @throws(classOf[IOException])
  def explode(inputStream: Supplier[InputStream], archiveName: String, outputDirectory: File, sha1: MessageDigest, digestPaths: Boolean, fileSize: Long) {
    explode(inputStream, archiveName, outputDirectory, sha1, digestPaths, fileSize, None)
  }

  /**
   * Explodes an archive stream to the specified output directory with optional executable file permission handling.
   * 
   * @param inputStream the input stream containing the archive data
   * @param archiveName the name of the archive file
   * @param outputDirectory the directory where files should be extracted
   * @param sha1 optional SHA-1 digest for checksum calculation
   * @param digestPaths whether to include file paths in the checksum calculation
   * @param fileSize optional file size hint for processing
   * @param executableFileNamesRegex optional regex pattern to identify executable files that should receive 755 permissions.
   *                                 Pattern matching rules:
   *                                 - Only applies when the archive entry doesn't have explicit Unix permissions
   *                                 - Pattern is matched against the filename (last path component) only
   *                                 - Uses Java regex with CASE_INSENSITIVE | COMMENTS flags
   *                                 - None: Default behavior, all files get 644 permissions
   *                                 - Invalid patterns fall back to None with a warning logged
   */
  @throws[IOException]
  def explode(inputStream: Supplier[InputStream], archiveName: String, outputDirectory: File, sha1: MessageDigest, digestPaths: Boolean, fileSize: Long, executableFileNamesRegex: Option[String]): Unit = {
    // Create ExecutableSpec from the regex for this explode operation
    val executableSpec = ExecutableSpec(executableFileNamesRegex)
    
    logger.debug(s"stream:2G:explode: Stream-based explode: $archiveName, size: $fileSize, outputDirectory: ${outputDirectory.getAbsolutePath}, executableRegex: $executableFileNamesRegex, executableSpec: $executableSpec")
    TryWith(inputStream.get()) {
      stream => {
        streamerFactory.streamer(stream, archiveName, true, fileSize).stream().foreach { entry =>
          processEntry(entry, outputDirectory, sha1, digestPaths, executableSpec)
        }
      }
    }.failed.foreach {
      // On failure the partly extracted output directory is removed and the original exception
      // rethrown.
      ex: Throwable => {
        error(s"Could not delete $outputDirectory", ex)
        GuavaFiles.deleteRecursively(outputDirectory)
        throw ex
      }
    }
  }

   @throws(classOf[IOException])
  def calculateCheckSum(inputStream: Supplier[InputStream], archiveName: String, sha1: MessageDigest) {
    calculateCheckSum(inputStream, archiveName, sha1, true)
  }
  
  @throws(classOf[IOException])
  def calculateCheckSum(inputStream: Supplier[InputStream], archiveName: String, sha1: MessageDigest, digestPaths: Boolean, fileSize: Long = -1) {
    logger.debug(s"stream:2G:Stream-based checksum: $archiveName, size: $fileSize")
    // This directory is never created; it only gives validateZipSlip a base to resolve "../"
    // entries against.
    val fakeOutputDir: File=new File("/fake-output-dir")  // only used for zip slip checking
    TryWith(inputStream.get) {
      stream => {
        streamerFactory.streamer(stream, archiveName, keepInput = true, fileSize).stream().foreach { entry =>
          val entryPath = entry.getPath
          validateZipSlip(fakeOutputDir, entryPath)
          digestEntryPath(sha1, if (entry.isDirectory) entryPath + "/" else entryPath, digestPaths)
          if (!entry.isDirectory) {
            // DigestInputStream updates sha1 with every byte read, and draining into DevNull reads
            // it all. Each entry adds its path and then its contents in stream order, so the
            // checksum depends on entry order.
            TryWith(new DigestInputStream(entry.getInputStream, sha1)) {
              write(_, new DevNull)
            } get
          }
        }
      }
    } get
  }

  @throws(classOf[IOException])
  def calculateCheckSum(file: File, sha1: MessageDigest, digestPaths: Boolean) {
    val fakeOutputDir: File=new File("/fake-output-dir")  // only used for zip slip checking
    streamerFactory.streamer(file).stream().foreach { entry =>
      val entryPath = entry.getPath
      validateZipSlip(fakeOutputDir, entryPath)
      digestEntryPath(sha1, if (entry.isDirectory) entryPath + "/" else entryPath, digestPaths)
      if (!entry.isDirectory) {
        TryWith(new DigestInputStream(entry.getInputStream, sha1)) {
          write(_, new DevNull)
        } get
      }
    }
  }

  @throws(classOf[UnsupportedEncodingException])
  private def digestEntryPath(sha1: MessageDigest, path: String, digestPaths:Boolean) {
    if (digestPaths) {
      // Fixed UTF-8 keeps the digest independent of the platform default charset.
      sha1.update(path.getBytes(StandardCharsets.UTF_8))
    }
  }

  private def reverseSeparator(separator:Char):Char = {
    if(separator == '/') '\\' else '/'
  }

  /**
    * Validates whether provided entry does not lead to a `zip slip` vulnerability issue.
    *
    * @param outputDirectory desired target to extract to
    * @param entryName       name of the entry to validate
    * */
  @throws(classOf[IOException])
  private def validateZipSlip(outputDirectory: File, entryName: String): Unit = {
    // An empty entry name skips the check.
    if (isNotEmpty(entryName)) {
      val canonicalDestinationDirPath = outputDirectory.getCanonicalPath
      // Both separator styles are normalised first, so "..\evil" is caught as traversal on Unix as
      // well as on Windows.
      val destinationFile = new File(outputDirectory, entryName.replace(reverseSeparator(File.separatorChar), File.separatorChar))
      val canonicalDestinationFile = destinationFile.getCanonicalPath
      // The appended separator stops a sibling such as "/out-x" passing as a prefix of "/out". An
      // entry that resolves to the directory itself, like ".", is rejected too.
      if (!canonicalDestinationFile.startsWith(canonicalDestinationDirPath + File.separator)) {
        throw new IOException(String.format("Cannot extract entry '%s' outside of outputDirectory '%s'", entryName, outputDirectory));
      }
    }
  }
}
