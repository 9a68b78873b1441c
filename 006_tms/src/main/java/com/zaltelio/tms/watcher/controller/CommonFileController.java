/*
 * Exposes HTTP endpoints at /watcher/file that delete and read files, limited to paths that
 * resolve inside the configured content or mapping save directories. isAllowedPath normalizes both
 * the request path and the roots before comparing them, so a path containing '..' is judged by
 * where it lands, not by its text. DELETE with a type parameter hands schedule and send ids to
 * FileDeleter, DELETE without one removes a path tree through deleteFiles, and GET returns a
 * file's text through FileLocalReader. The delete handlers catch every exception and reply with
 * JSON whose STATUS stays NO on failure, while GET lets its exceptions reach Spring.
 */
package com.zaltelio.tms.watcher.controller;

import com.zaltelio.tms.watcher.file.FileDeleter;
import com.zaltelio.tms.watcher.file.FileLocalReader;
import com.zaltelio.tms.watcher.repository.dao.DefaultInfoDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CommonFileController {
	private static final Logger log = LoggerFactory.getLogger(CommonFileController.class);

	@Value("${tms.mapper.content-save-path}")
	protected String defaultContentPath;

	@Value("${tms.mapper.mapping-data-save-path}")
	protected String defaultMappingPath;

	/**
	 * Compared with equalsIgnoreCase, so content or Mapping also match.
	 */
	private final String TYPE_CONTENT = "CONTENT";
	private final String TYPE_MAPPING = "MAPPING";

	@Autowired
	DefaultInfoDao defaultInfoDao;
	
	@Autowired
	FileDeleter fileDeleter;
	
	@Autowired
	@Qualifier("FileLocalReader")
	FileLocalReader fileLocalReader;
	

	/**
	 * Spring picks this mapping over the other DELETE mapping whenever a type parameter is
	 * present, because params = "type" makes it more specific.
	 */
	@ResponseBody
	@RequestMapping(value = "/watcher/file", method = RequestMethod.DELETE, params = "type", produces = MediaType.APPLICATION_JSON_VALUE)
	public String deleteFile(@RequestParam(name = "path", required = false) String path,
			@RequestParam(name = "type", required = false) String fileType,
			@RequestParam(name = "workday", required = false) String workday,
			@RequestParam(name = "schdId", required = false) String schdId,
			@RequestParam(name = "sendId", required = false) String sendId) {
		
		log.info("watcher - file : path {}", path);
		JSONObject returnObj = new JSONObject();
		
		try {
			returnObj.put("STATUS", "NO");
			// -1 is reported as DELETED_FILE when type and path are both blank, because neither
			// branch runs.
			int result = -1;
			File file = null;

			// CONTENT or MAPPING replaces any given path with the matching root; any other type
			// keeps the caller's path, which is checked against the roots when it is present.
			if (fileType != null && !fileType.trim().isEmpty()) {
				/* >>>>> Content File Path */
				if (fileType.equalsIgnoreCase(TYPE_CONTENT)) {
					path = defaultContentPath;
				}
				/* >>>>> Mapping File Path */
				else if (fileType.equalsIgnoreCase(TYPE_MAPPING)) {
					path = defaultMappingPath;
				}
				else if (path != null && !isAllowedPath(path)) {
					throw new Exception("[ERROR] delete file :Path '" + path + "' is not allowed");
				}

				/* >>>>> 1. workday & schdId 를 이용하여 파일 삭제 */
				result = fileDeleter.deleteBySchdInfo(path, schdId, workday);
				/* >>>>> 2. sendId 를 이용하여 파일 삭제 */
				result += fileDeleter.deleteBySendId(path, sendId);
				
			} else if (path != null && !path.trim().isEmpty()) {
				if (!isAllowedPath(path)) {
					throw new Exception("[ERROR] delete file :Path '" + path + "' is not allowed");
				}
				/* >>>>> FileDeleter 를 이용하여 파일 삭제 */
				file = new File(path);
				// The File is built only after the path passes the root check.
				result = fileDeleter.delete(file);
			}

			// In the typed branch the two deleter results are added, so if they return 2 and 3,
			// DELETED_FILE is 5.
			returnObj.put("DELETED_FILE", result);
			returnObj.put("STATUS", "OK");

		} catch (Exception e) {
			// Any failure, including a rejected path, is only logged; STATUS stays NO,
			// DELETED_FILE is absent, and the caller still gets a normal response carrying that
			// JSON.
			log.error("delete File list Error : {}", e);
		}

		log.error("result : {}", returnObj.toString());
		return returnObj.toString();
	}
	
	/**
	 * Handles DELETE requests without a type parameter; a blank or missing path deletes nothing
	 * but still reports STATUS OK.
	 */
	@ResponseBody
	@RequestMapping(value = "/watcher/file", method = RequestMethod.DELETE)
	public String deleteFile(@RequestParam(name = "path", required = false) String path) {
		log.info("watcher - delete file : path {}", path);
		JSONObject returnObj = new JSONObject();
		
		try {
			returnObj.put("STATUS", "NO");
			if (path != null && !path.trim().isEmpty()) {
				if (!isAllowedPath(path)) {
					throw new Exception("[ERROR] delete file :Path '" + path + "' is not allowed");
				}
				deleteFiles(path);
			}
			returnObj.put("DELETED_PATH", path);
			returnObj.put("STATUS", "OK");
		} catch (Exception e) {
			log.error("delete File list Error : {}", e);
		}
		
		log.error("result : {}", returnObj.toString());
		return returnObj.toString();
	}

	@ResponseBody
	@RequestMapping(value = "/watcher/file", method = RequestMethod.GET)
	public String getFile(@RequestParam(name = "path") String path) throws FileNotFoundException, IOException, Exception {
		log.info("watcher - read file : path {}", path);
		File file = new File(path);
		try {
			// Checks run in order: allowed root, existence, readability, not a directory. The
			// first one that fails throws, and unlike the delete handlers this exception leaves
			// the method.
			if (!isAllowedPath(path)) {
				throw new Exception("[ERROR] read file :Path '" + path + "' is not allowed");
			} else if (!file.exists()) {
				throw new Exception("[ERROR] read file :Path '" + path + "' does not exist");
			} else if (!file.canRead()) {
				throw new Exception("[ERROR] read file :Path '" + path + "' cannot be read");
			} else if(file.isDirectory()) {
				throw new Exception("[ERROR] read file :Path '" + path + "' is directory. not Read ");
			} 
			return fileLocalReader.read(path);
		} finally {
			 file = null;
		}
			
	}

	private boolean isAllowedPath(String path) {
		// Both sides are made absolute and normalized, then Path.startsWith compares whole name
		// elements. For example, with content root /data/content, /data/content/../x resolves to
		// /data/x and is rejected unless it lies under the mapping root, and /data/contentX is
		// rejected too.
		Path target = Paths.get(path).toAbsolutePath().normalize();
		return target.startsWith(Paths.get(defaultContentPath).toAbsolutePath().normalize())
				|| target.startsWith(Paths.get(defaultMappingPath).toAbsolutePath().normalize());
	}

	public void deleteFiles(String filePath) throws IOException {
		// Removes a file or a whole tree in three steps: the first walk deletes every file, the
		// second walk (directories only) deletes each directory that is empty when it is entered,
		// and a last delete targets the root itself.
		Path targetPath = Paths.get(filePath);

		/* delete the files first, then the directories left empty (a file path has none) */
		Files.walkFileTree(targetPath, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// The boolean from delete is not checked, so a file that cannot be removed stays
				// without any error.
				file.toFile().delete();

				return FileVisitResult.CONTINUE;
			}
		});

		if (Files.isDirectory(targetPath)) Files.walkFileTree(targetPath, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				File targetDir = dir.toFile();
				File[] targetFiles = targetDir.listFiles();

				// Each directory is checked on entry, before its subdirectories are visited.
				if (targetFiles.length == 0)
					targetDir.delete();

				return FileVisitResult.CONTINUE;
			}
		});
		
		// File.delete removes a directory only when it is empty, so a root that still holds
		// entries stays.
		targetPath.toFile().delete();

	}
}
