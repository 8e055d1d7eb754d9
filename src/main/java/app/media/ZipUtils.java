/*
 * Reads text files and extracts zip archives onto disk. unzip streams each entry into the target
 * directory and recurses into any extracted file ending in .zip. It deletes the source archive
 * once every entry is written. Errors during extraction return false rather than throwing; only
 * failures while closing streams escape as IOException.
 */
package app.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.base.core.global.app.file.FileOps;

public class ZipUtils {

    @Deprecated 
    public static String readFile(String filePath) {
    	try {
			return FileOps.readString(new File(filePath));
		} catch (Throwable e) {
		}
    	return "";
    }
    
	public static boolean unzip(String zipPath,String dir) throws IOException{
		File file = null;  
        FileInputStream fis = null;  
        ZipInputStream input = null;  
        FileOutputStream output = null;  
        boolean unzip = false;
        try {  
        	fis = new FileInputStream(zipPath);  
            input = new ZipInputStream(fis);  
            ZipEntry entry = null;  
            byte data[] = new byte[2048];  
            int length;  
            while ((entry = input.getNextEntry()) != null) {  
                File entryFile = new File(dir + "//" + entry.getName()); 
                 // Canonical paths resolve ".." segments and links, so an entry named ../x is
                 // rejected because its path no longer starts with the target directory plus a
                 // separator.
                 String basePath = new File(dir + "//").getCanonicalPath();
                 String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                 String entryPath = entryFile.getCanonicalPath();
                 if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                     // The catch below takes this exception, so the call returns false with
                     // earlier entries already written and the archive not deleted.
                     throw new IOException("Entry is outside of the target dir: " + entry.getName());
                 }
                 file = new File(entryFile.getParentFile().getPath());
                 if(entry.isDirectory()){
                	 if (!entryFile.exists()) {  
                         entryFile.mkdirs();  
 				    }
                	 input.closeEntry();  
                     continue;
                 }else{
                	 if (!file.exists()) {  
                         file.mkdirs();  
 				    }
                 }
 				    // One output field is shared by all entries, so the previous file is closed
 				    // before the next one is opened.
 				    if(output != null){
 				    	output.close();
 				    	output = null;
 				    }
                    output = new FileOutputStream(entryFile);  
                    String path = entryFile.getAbsolutePath();  
                    while ((length = input.read(data)) != -1) {  
                        output.write(data, 0, length);  
                    }  
                    input.closeEntry();  
                    // nested archives are extracted next to themselves
                    if (path.endsWith(".zip")) {  
                        // For a.zip the nested archive is extracted into the sibling directory a,
                        // and the recursive call deletes a.zip once it succeeds; its return value
                        // is ignored.
                        unzip(path, path.substring(0, path.lastIndexOf(".zip")));  
                    }  
            }
            // Reached only after every entry was extracted; the result of the delete is not
            // checked.
            new File(zipPath).delete();
            unzip = true;
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally {  
            if (output != null) {  
                output.close();  
            }  
            if (input != null) {  
                input.close();  
            }  
            if (fis != null) {  
                fis.close();  
            }  
        }  
        return unzip;
	}
}
