/*
 * Removes per-schedule working directories laid out as basePath/workday/schdId. Both id-based
 * methods resolve schedule rows through DefaultInfoDao, build that path and hand it to delete,
 * which returns how many entries were removed. Blank ids give -1 without touching the disk, and
 * failures are printed and rethrown.
 */
package com.zaltelio.tms.watcher.file;

import com.zaltelio.tms.watcher.model.ScheduleInfo;
import com.zaltelio.tms.watcher.repository.dao.DefaultInfoDao;

import java.io.File;
import java.util.List;

import org.aspectj.util.FileUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class FileDeleter {
	private static final Logger log = LoggerFactory.getLogger(FileDeleter.class);

	@Autowired
	DefaultInfoDao	defaultInfoDao;

	/**
	 * SendId로 디렉토리 삭제
	 */
	public int deleteBySendId(String basePath, String sendId) throws Exception
	{
		int result = -1;
		File deleteFile = null;
		try
		{
			if(sendId == null || sendId.trim().isEmpty())
			{
				return result;
			}

			// Each schedule of the send is deleted in turn, but result is overwritten each time,
			// so the returned count is that of the last schedule; an empty list keeps -1.
			List<ScheduleInfo> schdList = defaultInfoDao.selectScheduleInfo(null, sendId);

			for(ScheduleInfo schdInfo : schdList)
			{
				deleteFile = new File(basePath + File.separator + schdInfo.getWorkday() + File.separator + schdInfo.getSchdId());
				result = delete(deleteFile);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		} finally {
			deleteFile = null;
		}
		return result;
	}

	/**
	 * SchdId, workday로 디렉토리 삭제
	 */
	public int deleteBySchdInfo(String basePath, String schdId, String workday) throws Exception
	{
		int result = -1;
		File deleteFile = null;
		try
		{

			if(schdId == null || schdId.trim().isEmpty())
			{
				return result;
			}

			// Without a workday, the first schedule row for the id supplies it; if no row is
			// found, the given value goes into the path unchanged.
			if(workday == null || workday.trim().isEmpty())
			{
				List<ScheduleInfo> shdList = defaultInfoDao.selectScheduleInfo(schdId, null);
				if(shdList != null && !shdList.isEmpty())
				{
					workday = shdList.get(0).getWorkday();
				}
			}

			basePath = basePath + File.separator + workday + File.separator + schdId;

			deleteFile = new File(basePath);

			result = delete(deleteFile);

		} catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		} finally {
			deleteFile = null;
		}
		return result;

	}


	public int delete(File file)
	{
		boolean isFolder = file.isDirectory();
		// Contents are removed first because a directory must be empty before File.delete can
		// remove it. For example, if deleteContents reports 3, removing the directory itself makes
		// 4.
		int result =  FileUtil.deleteContents(file);
		if(isFolder)
		{
			if (file.delete())
			{
				result++;
			}
		}

		return result;
	}

	public File checkPath(File path)
	{

		// Spring's Assert throws IllegalArgumentException with these messages, so a missing or
		// unreadable path never returns.
		Assert.isTrue(path.exists(), "Path '" + path + "' does not exist");
		Assert.isTrue(path.canRead(), "Path '" + path + "' cannot be read");

		return path;
	}
}
