/*
 * Command-line tool that walks a source folder and picks files whose name matches a regex. It
 * applies a content regex replacement to each such file and writes the result to the same relative
 * place under a target folder, but only when at least one match occurs. Replacement text may
 * insert groups of each match as ${n}, where n is a single digit. Files are read and written as
 * UTF-8. Each match, its target path and its replacement are logged to the given stream.
 */
package com.mirevo.web.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeModifier
{
	private static final int BufferSize = 1024;
	
	// reads the whole stream, filling the buffer before writing it out
	public final static byte[] GetBody(InputStream input) throws IOException {
		byte[] buffer = new byte[BufferSize];
		int readCount = input.read(buffer);
				
		ByteArrayOutputStream out = new ByteArrayOutputStream(BufferSize);
		
		// Loop invariant: the first readCount bytes of buffer are pending. Short reads are topped
		// up until the buffer is full, so out receives whole 1024-byte chunks and then one final
		// partial chunk. For example, reads of 300, then 724, write one full chunk. An empty
		// stream skips the loop and yields an empty array.
		while(readCount != -1){ 
			if (readCount >= BufferSize) {
				out.write(buffer, 0, readCount);
				readCount = input.read(buffer);
			} else {
				// Only the free tail of the buffer is filled, so pending bytes are kept.
				int extraCount = input.read(buffer, readCount, BufferSize - readCount);
			
				if(extraCount == -1) {					
					out.write(buffer, 0, readCount);
					break;
				} else if(readCount + extraCount < BufferSize) {
					readCount += extraCount;
					continue;
				}
				out.write(buffer, 0, BufferSize);
				readCount = input.read(buffer);
			}
		}			
							
		return out.toByteArray();
	}
	
	/**
	 * Returns indent tab characters. Zero or a negative count gives an empty string.
	 */
	public static String getIndentString(int indent) {
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0; i < indent; i++) {
			buf.append("\t");
		}
		
		return buf.toString();
	}
	
	public static void ReplaceAll(String srcPath, String targetPath, String findStrReg, String replaceStrReg,
			String fileNameReg, boolean recursive, boolean confirm, PrintStream log, int indent, boolean case_insensitive) throws Exception
	{
		File srcFolder = new File(srcPath);
		
		// The source must be an existing directory.
		if(!srcFolder.isDirectory()) {
			throw new Exception(srcPath + " is not directory.");
		}
		
		File targetFolder = new File(targetPath);
		
		// The target folder may not exist yet. ReplaceFile creates it only when a file there
		// actually changes.
		if(targetFolder.exists() && !targetFolder.isDirectory()) {
			throw new Exception(targetPath + "is not directory.");
		}
		
		File[] files = srcFolder.listFiles();
		
		for(int i = 0; i < files.length; i++) {
			File file = files[i];
			
			// Each subfolder is mirrored under the target folder with the same name, so the output
			// tree keeps the source layout. indent grows by one per level.
			if(file.isDirectory() && recursive) {
				ReplaceAll(srcPath + File.separator + file.getName(),
						   targetPath + File.separator + file.getName(), 
						   findStrReg, 
						   replaceStrReg, 
						   fileNameReg,  
						   recursive,
						   confirm, 
						   log, 
						   indent + 1,
						   case_insensitive);
			} else {	
				ReplaceFile(file, targetFolder, 
						    file.getName(), 
						    findStrReg,
						    replaceStrReg,
						    fileNameReg,
						    confirm,
						    log,
						    indent + 1,
						    case_insensitive);
			}
		}
	}
	
	public static String ReplaceEscapeCharacter(String replaceStr) {
		// escape '$' and '\' for use in a replacement string
		int cursor = 0;
		StringBuffer result = new StringBuffer();
		
		while (cursor < replaceStr.length()) {
			char nextChar = replaceStr.charAt(cursor);
			
			// For example, a$1\b becomes a\$1\\b, so Matcher.appendReplacement emits the text
			// literally.
			if(nextChar == '$' || nextChar == '\\') {
				result.append('\\');
				result.append(nextChar);
				cursor++;
			} else {
				result.append(nextChar);
				cursor++;
			}
		}
		
		return result.toString();
	}
	
	public static boolean ReplaceFile(File srcfile, File targetFolder, String targetFileName, String findStrReg, String replaceStrReg, String fileNameReg, 
			boolean confirm, PrintStream log, int indent, boolean case_insensitive) throws Exception
	{
		// The file-name regex is always case-insensitive and uses find, so it may match anywhere
		// in the name. For example, "java" matches both Foo.java and javadoc.txt, and ".*" matches
		// every file.
		Pattern fileNamePattern = Pattern.compile(fileNameReg, Pattern.CASE_INSENSITIVE); 
		Matcher fileNameMatcher = fileNamePattern.matcher(targetFileName);
		
		if(!fileNameMatcher.find()) {
			return false;
		}
		
		File targetFile = new File(targetFolder, targetFileName);
		
		if (targetFile.isDirectory()){
			throw new Exception(targetFile.getAbsolutePath() + " is not a file.");
		}
		
		FileInputStream srcIn = new FileInputStream(srcfile);
		byte[] srcBody;
		try {
			srcBody = GetBody(srcIn);
		} finally {
			srcIn.close();
		}
		
		String srcString = new String(srcBody, "UTF-8");
				
		// Only the content match honours the case_insensitive flag.
		Pattern contentPattern = Pattern.compile(findStrReg, case_insensitive?Pattern.CASE_INSENSITIVE:0); 
		Matcher contentMatcher = contentPattern.matcher(srcString);

		StringBuffer buf = new StringBuffer();
		
		boolean find = false;
		
		while (contentMatcher.find()) {
			String findStr = contentMatcher.group();
			find = true;
			
			log.println("write  :" + targetFile.getAbsolutePath());
			log.println("find   :" + findStr);
			
			// reference group by number: ${1}
			Pattern groupRefPattern = Pattern.compile("\\$\\{(\\d)\\}");
			Matcher groupRefMatcher = groupRefPattern.matcher(replaceStrReg);
			StringBuffer groupBuf = new StringBuffer();
			
			while (groupRefMatcher.find()) {
				String gs1 = groupRefMatcher.group(1);
				int idx = Integer.parseInt(gs1);
				String substr = contentMatcher.group(idx);
				
				// Captured text is escaped so that any $ or \ in it survives appendReplacement
				// literally.
				groupRefMatcher.appendReplacement(groupBuf, substr != null ? ReplaceEscapeCharacter(substr) : "");
			}
			
			groupRefMatcher.appendTail(groupBuf);
			
			String replaceStr = groupBuf.toString();
						
			log.println("replace:" + replaceStr);
			// The whole replacement is escaped again, so $ and \ in replaceStrReg outside ${n} are
			// emitted literally. Java-style $1 references are therefore not interpreted.
			contentMatcher.appendReplacement(buf, ReplaceEscapeCharacter(replaceStr));
		}
		
		contentMatcher.appendTail(buf);
		
		// Files without a match are neither written nor copied to the target. A matching target
		// file is overwritten, which rewrites the source in place when both paths are the same.
		if(find) {									
			if(!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			
			if(!targetFile.exists()) {
				targetFile.createNewFile();
			}
			
			FileOutputStream fout = new FileOutputStream(targetFile);			
			byte[] outBody = buf.toString().getBytes("UTF-8");
					
			fout.write(outBody);
			fout.close();				
			return true;
		}
		
		return false;
	}
	
	/**
	 * Arguments are srcPath, targetPath, findStrReg, replaceStrReg, fileNameReg and an optional
	 * confirm flag. Recursion and case-insensitive content matching are fixed on, and the log goes
	 * to standard output.
	 */
	public static void main(String[] args) throws Exception
	{
		if(args.length < 5) {
			throw new Exception("usage error, need arguments: "
				  + "srcPath targetPath findStrReg replaceStrReg fileNameReg "
				  + "\n"
				  + "java -cp D:\\workspace\\DHTML\bin com.mirevo.web.util.CodeModifier "
				  + "D:\\JReport\\ServerV10.1Update2\\public_html "
				  + "D:\\JReport\\ServerV10.1Update2\\public_html "
				  + "\"(Copyright.*?)(\\d{4})-(\\d{4})(.*?Acme.*?)\" \"${1}1998-2012${4}\" \".*\""); 
		}
		new java.util.Properties();
		
		String srcPath = args[0];
		String targetPath = args[1];
		String findStrReg = args[2];
		String replaceStrReg = args[3]; 
		String fileNameReg = args[4]; 
		boolean confirm = false;
		boolean recursive = true;
		boolean case_insensitive = true;
		PrintStream log = System.out;
		
		if(args.length > 5) {
			// Boolean.valueOf yields true only for "true", ignoring case.
			confirm = Boolean.valueOf(args[5]);
		}
		
		ReplaceAll(srcPath, targetPath, findStrReg, replaceStrReg, fileNameReg, recursive, confirm, log, 0, case_insensitive);
	}
}
