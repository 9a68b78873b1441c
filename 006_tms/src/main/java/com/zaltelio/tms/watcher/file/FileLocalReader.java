/*
 * Reads a whole local file into a string, decoding it as UTF-8. The bean is prototype-scoped, so
 * each lookup gets a new instance.
 */
package com.zaltelio.tms.watcher.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Qualifier("FileLocalReader")
public class FileLocalReader {
	
	public String read(String path) throws IOException{
		
		FileInputStream fis = new FileInputStream(path);
		byte[] b = new byte[128];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			
			
			int j;
			// Copies 128-byte chunks until read returns -1 at end of file; both streams are closed
			// in finally, even when reading fails.
			while( (j = fis.read(b)) > 0) {
				baos.write(b, 0, j);
			}
			return new String(baos.toString("UTF-8"));
			
		}catch(Exception e){
			throw e;
		}
		finally {
			if(baos != null) {baos.close();}
			if(fis != null) {fis.close();}
		}
	}
}
