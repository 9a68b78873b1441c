/*
 * Process-wide singleton remembering the last directory and file name checked. isSamePreviewFile
 * returns true only when a call repeats the immediately preceding pair; otherwise it records the
 * new pair.
 */
package com.zaltelio.tms.manager.monitor.log;

/**
 * 직전에 등록한 파일과 같은 디렉토리, 같은 파일명인지 확인한다.
 */
public enum PreviewFile {
	
	INSTANCE;
	
	String preFileName = null;
	String preDirectory = null;
	public boolean isSamePreviewFile(String directory, String fileName) {
		
		if (this.preFileName == null || this.preDirectory == null) {
			this.preDirectory = directory;
			this.preFileName = fileName;
			return false;
		}
		
		if (this.preDirectory.equals(directory) && this.preFileName.equals(fileName)) {
			return true;
		}
		
		this.preDirectory = directory;
		this.preFileName = fileName;
		return false;
	}

}
