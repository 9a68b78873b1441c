/*
 * Holds one file event as mutable fields: its event type, file name, extension, backup flag and
 * end position. Equality depends on the file name alone, and toString prints every field.
 */
package com.zaltelio.tms.manager.monitor.log;

@SuppressWarnings("serial")
public class FileEventer {
	    // 이벤트 네임
	    private EventType eventType;
	    // 이벤트 파일명
	    private String fileName;
	    // 파일 확장자
	    private String fileExtension;
	    // exist file check backup directory dh boolean true, false isBackup flag
	    private boolean isBackupFile = false;
	    
	    private long endPosition;

	    /**
	     * Two eventers are equal when their file names match, whatever their event type,
	     * extension, flag or position. An argument of another class makes the cast throw
	     * ClassCastException, and a null fileName on this object throws NullPointerException.
	     */
	    public boolean equals(Object object)
	    {
	    	if(object == null) return false;
	    	
	        return this.fileName.equals(((FileEventer)object).getFileName());
	    }
	    
	    public EventType getEventType() {
			return eventType;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFileExtension() {
			return fileExtension;
		}

		public boolean isBackupFile() {
			return isBackupFile;
		}
		
		public long getEndPosition() {
			return endPosition;
		}

		public void setEventType(EventType eventType) {
			this.eventType = eventType;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setFileExtension(String fileExtension) {
			this.fileExtension = fileExtension;
		}

		public void setBackupFile(boolean isBackupFile) {
			this.isBackupFile = isBackupFile;
		}
		
		public void setEndPosition(long endPosition) {
			this.endPosition = endPosition;
		}

		@Override
		public String toString() {
			// Reads each field through its getter, so the text shows exactly what the accessors
			// return.
			return "FileEventer(eventType=" + this.getEventType() + ", fileName=" + this.getFileName()
					+ ", fileExtension=" + this.getFileExtension() + ", isBackupFile=" + this.isBackupFile()
					+ ", endPosition=" + this.getEndPosition() + ")";
		}

}
