/*
 * Finds the user certificates stored under /sdcard/NPKI, where each provider folder holds one
 * subfolder per certificate with a signCert.der inside. getUserCertificateList first creates any
 * missing folders, then loads six USER folders in a fixed order and joins the results.
 * getUserCertificate returns a position in that joined list, so the index only matches a list
 * built the same way from the same files. deleteCert empties one certificate folder and then
 * removes it.
 */
package com.selvetra.ks;

import java.io.File;
import java.util.Vector;

/**
 * 인증서 로더
 */
public class KSCertificateLoader {

	/**
	 * 지정된 디렉터리로부터 인증서들을 읽는다. 
	 * @param dir 스토리지 디렉터리의 전체 경로
	 * @return 인증서 목록
	 */
	public static Vector loadCertificates(String dir) {
		
		// A missing folder is not an error; it yields an empty Vector.
		File certDir = new File(dir);
		Vector certs = new Vector();

		if (!certDir.exists())
			return certs;
		
		// Every entry is treated as a certificate folder, plain files included.
		String[] dirArr = certDir.list();

		for (int i = 0, n = dirArr.length; i != n; i++) {
			// For example, dir "/sdcard/NPKI/X/USER" with entry "a" reads
			// "/sdcard/NPKI/X/USER/a/signCert.der", while the KSCertificate stores the folder path
			// without the file name.
			String f = dir + "/" + dirArr[i];
			String fName = "/signCert.der";
			try {
				byte[] bCert = FileBytesReader.readBytes(f + fName);
				certs.addElement(new KSCertificate(bCert, f));
			} catch (Exception e) {
				// An entry that can't be read or parsed is printed and skipped, so the result can
				// hold fewer items than the folder has entries.
				System.out.println(e);
			}
		}
		
		return certs;
	}
	
	 /**
	  * mkdir creates only one level, so each parent is listed before its USER child; reversing a
	  * pair would leave the child uncreated on the first run.
	  */
	 private static void createCertDirectories() {
		
		 File certDir;
		 
		 certDir = new File("/sdcard/NPKI");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/KISA");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/yessign");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		
		 certDir = new File("/sdcard/NPKI/yessign/USER");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		
		 certDir = new File("/sdcard/NPKI/SignKorea");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		
		 certDir = new File("/sdcard/NPKI/SignKorea/USER");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		
		 certDir = new File("/sdcard/NPKI/KICA");
		
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		
		 certDir = new File("/sdcard/NPKI/KICA/USER");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/CrossCert");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/CrossCert/USER");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/TradeSign");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/TradeSign/USER");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 
		 certDir = new File("/sdcard/NPKI/NCASign");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
		 
		 certDir = new File("/sdcard/NPKI/NCASign/USER");
		 
		 if(certDir.exists()==false) {
			 certDir.mkdir();
		 }
	 
	 }
	 
	 /**
	  * 인증서 삭제 
	  * @param storage 스토리지 디렉터리의 전체 경로
	  * @return 성공여부
	  */
	 public static int deleteCert(String storage){
		 File f = new File(storage);
		 String[] files = f.list();
		 // Stops at the first file that can't be deleted and returns FAIL_CERT_DELETE, leaving the
		 // remaining files in place. File.delete also fails on a non-empty subfolder.
		 for(int i=0;i<files.length;i++){
			 File deleteFile = new File(storage+"/"+files[i]);
			 if(!deleteFile.delete()){
				 return KSResult.FAIL_CERT_DELETE;
			 }
		 }
		 
		 // The folder can only be removed once it is empty, so this step must come after the loop.
		 if(!f.delete()){
			 return KSResult.FAIL_CERT_DELETE;
		 }
		 return KSResult.SUCC;
	 }
	 
	 /**
	  *  지정한 DN(구별이름)에 해당하는 인증서 인덱스를 반환하는 메서드
	  *  @param dn 인증서 소유자의 DN이름 
	  *  @return dn에 해당하는 인증서 인덱스, 실패시에 FAIL_CERT_INVALID_INPUT
	  */
	 public static int getUserCertificate(String dn){
		// A null dn and a dn that matches nothing both return FAIL_CERT_INVALID_INPUT.
		if(dn!=null){
			Vector certList = getUserCertificateList();
			for(int i=0;i<certList.size();i++){
				KSCertificate cert = (KSCertificate)certList.elementAt(i);
				// An exact, case-sensitive String match that returns the index of the first match.
				if(cert.getSubjectDn().equals(dn)){
					return i;
				}
			}
			return KSResult.FAIL_CERT_INVALID_INPUT;
		}
		else{
			return KSResult.FAIL_CERT_INVALID_INPUT;
		}
	 }
	 
	 /**
	  *  모든 KSCertificate 객체를 가져오는 메서드
	  *  @return Vector ks 인증서 객체들을 가진 벡터
	  */
	public static Vector getUserCertificateList(){

		// Run before every load, so the folders exist even when nothing has been installed yet.
		createCertDirectories();
	    Vector all = null;
	    
	    all = new Vector();
	    Vector all1 = new Vector();
	   
	    // /sdcard/NPKI/SignKorea/USER
	    all1 = loadCertificates("/sdcard/NPKI/SignKorea/USER");
	    // Appending in this fixed order is what makes the indices from getUserCertificate line up
	    // with this list.
	    for(int i=0;i<all1.size();i++){
	    	all.addElement((KSCertificate)all1.elementAt(i));
	    }
	    // /sdcard/NPKI/yessign/USER
        Vector all2 = loadCertificates("/sdcard/NPKI/yessign/USER");
        for(int i=0;i<all2.size();i++){
        	all.addElement((KSCertificate)all2.elementAt(i));
        }
        // /sdcard/NPKI/KICA/USER
        Vector all3 = loadCertificates("/sdcard/NPKI/KICA/USER");
        for(int i=0;i<all3.size();i++){
         	all.addElement((KSCertificate)all3.elementAt(i));
        }
        
        // /sdcard/NPKI/CrossCert/USER
        Vector all4 = loadCertificates("/sdcard/NPKI/CrossCert/USER");
        for(int i=0;i<all4.size();i++){
        	all.addElement((KSCertificate)all4.elementAt(i));
        }
        
        // /sdcard/NPKI/TradeSign/USER
        Vector all5 = loadCertificates("/sdcard/NPKI/TradeSign/USER");
        for(int i=0;i<all5.size();i++){
        	all.addElement((KSCertificate)all5.elementAt(i));
        }
        // /sdcard/NPKI/NCASign/USER
        Vector all6 = loadCertificates("/sdcard/NPKI/NCASign/USER");
        for(int i=0;i<all6.size();i++){
        	all.addElement((KSCertificate)all6.elementAt(i));
        }
        
        return all;
    }
	
	

}
