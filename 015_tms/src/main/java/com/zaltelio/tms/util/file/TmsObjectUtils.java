/*
 * Serializes one million WriteObject records into a single file with one ObjectOutputStream, then
 * reads them back in order and prints each one. fileRead expects the file that fileWrite produced
 * at the same path. The end of the data is recognised through EOFException. main times each phase
 * in milliseconds.
 */
package com.zaltelio.tms.util.file;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmsObjectUtils {

    private static final Logger log = LoggerFactory.getLogger(TmsObjectUtils.class);

    public void fileWrite() {

        WriteObject writeObject = new WriteObject(20, "sampleuser");
        WriteObject writeObject2 = new WriteObject(21, "otheruser");

        List<WriteObject> objects = new ArrayList<>();

        try (FileOutputStream fop = new FileOutputStream(
                "E:/tms5/tms503/workspace/tms50-core/adaptor/file.obt");
                ObjectOutputStream oos = new ObjectOutputStream(fop)) {

            // Writes records with ids 0 to 999999, named "sampleuser_" followed by the id.
            for (int i = 0; i < 1000 * 1000; i++) {
                oos.writeObject(new WriteObject(i, "sampleuser_" + i));
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so main goes on to the read phase even when
            // the write fails.
            log.error("print stack trace", e);
        }

    }

    public void fileRead() throws Exception {

        try (FileInputStream fis = new FileInputStream(
                "E:/tms5/tms503/workspace/tms50-core/adaptor/file.obt");
                ObjectInputStream ois = new ObjectInputStream(fis)) {

            // reads until the end of the stream is signalled by EOFException
            WriteObject obj;
            // readObject throws EOFException after the last record instead of returning null, and
            // that exception ends the loop.
            while ((obj = (WriteObject) ois.readObject()) != null) {
                System.out.println(obj.toString());
            }

        } catch (EOFException e) {
        } catch (Exception e) {
            // Any failure other than reaching the end of the file goes to the caller.
            throw e;
        }
    }

    public static void main(String[] args) throws Exception {

        long start = System.currentTimeMillis();

        TmsObjectUtils ou = new TmsObjectUtils();
        ou.fileWrite();

        // This timestamp closes the write timing and is also the start point for the read timing.
        long end = System.currentTimeMillis();

        System.out.println("Write time=" + (end - start));

        ou = new TmsObjectUtils();

        ou.fileRead();

        System.out.println("Read time=" + (System.currentTimeMillis() - end));
    }
}
