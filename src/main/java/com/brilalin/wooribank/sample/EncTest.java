/*
 * Runs a demo screen that encrypts a typed message through a gateway, posts the ciphertext to a
 * demo page, decrypts the reply, and separately signs and verifies a fixed text. onCreate loads
 * the core config, sets the agent attributes in initializeAgent and wires three buttons. The block
 * and sign buttons find the private methods testblockEnc and testSignData by name and hand them to
 * XCoreWrapperAsyncCaller. Those methods post every view change back through runOnUiThread. Fields
 * such as mCipher, mDecipher, mVerifiedData and mQuery carry their results to those UI runnables,
 * and the button that opens WebTest later reads mQuery.
 */
package com.brilalin.wooribank.sample;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.BlockMgrCallBackActivity;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgr;
import com.brilalin.wooribank.nortevia.util.XCoreWrapperAsyncCaller;
import com.brilalin.wooribank.nortevia.util.XCoreWrapperAsyncParam;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class shows how to use BlockEnc interface. 
 * It will communciate to http server through mobileXgate for encrypting data.
 */
public class EncTest extends BlockMgrCallBackActivity 
{
    /**
     * Id shared by onCreateDialog, showDialog and removeDialog for the progress dialog shown while
     * testblockEnc runs.
     */
    protected static final int DIALOG_TRX_STATE_ID = 0;
	
    private TextView mCipherMsg; 
    private String mCipher = null;
	/**
	 * Comma-separated CA names, passed unchanged as the CA argument of every BlockEncEx and
	 * SignDataCMS call in this class.
	 */
	private String mCaName = "Root CA,XecurePKI51 ca,cn=CA131000010,pki50ca,CA131000002Test,CA131000002,CA131000010,Nortevia CA 3.0,NorteviaCA,yessignCA,yessignCA-OCSP,signGATE CA,SignKorea CA,CrossCertCA,CrossCertCA-Test2,3280TestCAServer,NCASignCA,TradeSignCA,yessignCA-TEST,lotto test CA,NCATESTSign,SignGateFTCA,SignKorea Test CA,TestTradeSignCA,Nortevia Demo CA,mma ca,병무청 인증기관,MND CA,signGATE FTCA02,.ROOT.CA.KT.BCN.BU,CA974000001,setest CA,3280TestCAServer";
	private EditText mMsgEV;
	private TextView mResultTv;
	private String mMessage;

	private String mDecipher = null;
	
	/**
	 * Gateway host and port, given as the first argument to every encryption, decryption and
	 * signing call made on mXecureSmart here.
	 */
	private String mXgateAddr = "mobile.demo-gateway.example:443";

	private String mPath = "/";
	/**
	 * Option and description are passed straight to SignDataCMS; 0 and an empty string are the
	 * only values this class uses.
	 */
	private int mOption = 0;
	private String mDesc = "";
	
	/**
	 * Written by testSignData and read by the runnable it posts, so it holds the result of the
	 * latest verification.
	 */
	private String mVerifiedData;
	private XecureSmart mXecureSmart;

	private Button mTestBlockBtn;
	private Button mTestSignDataBtn;
    private TextView mTestVerifiedData;

	/**
	 * Number of password attempts that SignDataCMS is given.
	 */
	private final int mPasswdTryLimit = 3;

	/**
	 * Fixed text that testSignData signs; the message field on screen has no effect on signing.
	 */
	private String mData = "원문 메시지... \n 이 textarea 의 내용이 서명됩니다";
	private Button testweb;
	/**
	 * Stays empty until testblockEnc reaches its request step; the web button passes whatever it
	 * holds when tapped.
	 */
	private String mQuery = "";
	/**
	 * testblockEnc dismisses the dialog through this reference after asking showDialog to build
	 * it.
	 */
	private ProgressDialog proDialog = null;
	 /**
	  * Builds a progress dialog only for DIALOG_TRX_STATE_ID and keeps it in proDialog; any other
	  * id falls back to the Activity default. testblockEnc calls removeDialog after dismissing, so
	  * each run gets a fresh dialog from here.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch (id) {
	   
	        case DIALOG_TRX_STATE_ID:
	    
	            proDialog = new ProgressDialog(this);
	            proDialog.setMessage("Loding..");
	            dialog = proDialog;
	            break;
	        default:
	            dialog = super.onCreateDialog(id);
	            break;
	        }
	        return dialog;
	    }
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_enctest);

		mTestBlockBtn = (Button)findViewById(R.id.test_block_btn);
		mTestSignDataBtn = (Button)findViewById(R.id.test_sign_data_btn);

		// Registers this activity with the agent as the context for block manager callbacks, which
		// arrive through openSignCertSelectWindow and openVerifyErrorWindow below.
		mXecureSmart = XecureSmart.getInstance(this);
		mXecureSmart.setBlockMgrCallersContext( this );

		mMsgEV = (EditText)findViewById(R.id.test_msg_et);
		mResultTv = (TextView)findViewById(R.id.test_result_tv);
		mCipherMsg = (TextView)findViewById(R.id.test_cipher_msg_tv);

        mTestVerifiedData = (TextView)findViewById(R.id.test_verified_data);
        testweb=(Button)findViewById(R.id.Button01);
        // Opens WebTest with mQuery as the menuUrl extra; before any block test has reached its
        // request step, the extra is an empty string.
        testweb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(EncTest.this, WebTest.class);
				i.putExtra("menuUrl", mQuery);
				startActivity(i);
			}
		});
		// Neither handler runs the crypto work itself; both go through the reflective async
		// helpers below.
		mTestBlockBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBlockEncAsync();
			}
		});

		mTestSignDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncSignData();
			}
		});

		// Prefills the editor with a sample JSON request, which testblockEnc encrypts as the POST
		// message.
		mMsgEV.setText("JSONData={\"_tran_cd\":\"mg0001\",\"_tran_req_data\":[{\"_master_id\":\"I_W_B_1\"}]}");
		// The core configuration is initialized before initializeAgent sets the agent attributes.
		XUtil.initializeXecureCoreConfig(getApplicationContext());
		initializeAgent();
	}

	/**
	 * Runs only by reflection from callBlockEncAsync and has no direct callers. It encrypts an
	 * empty GET message and then the editor text as a POST message, sends both ciphertexts joined
	 * by ';' as form field q, decrypts the trimmed response, shows it, and opens the certificate
	 * manager if the plaintext is exactly certmgr. The progress dialog is shown first and is
	 * dismissed at the end whatever happens during the request.
	 */
	private void testblockEnc()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showDialog(DIALOG_TRX_STATE_ID);
			}
		});
		mMessage = "";

		Log.d("EncTestDebug", "111111111111111111111111111111");
		// Encrypting the empty message with GET yields a second ciphertext, aGetCipher, which is
		// sent ahead of the POST ciphertext.
		String aGetCipher = mXecureSmart.BlockEncEx(mXgateAddr, mPath, mMessage, "GET", mCaName);
		Log.d("EncTestDebug", aGetCipher);
		Log.d("EncTestDebug", "222222222222222222222222222222222");
		
		// Resets mMessage and then appends the editor text, which turns the Editable into its
		// string form.
		mMessage = "";
		mMessage += mMsgEV.getText();
		
		Log.d("EncTestDebug", "Blocked before!!!!!!!!!!!!!");
		mCipher = mXecureSmart.BlockEncEx(mXgateAddr, mPath, mMessage, "POST", mCaName);
		Log.d("EncTestDebug", "Blocked after!!!!!!!!!!!!!");
		Log.d("EncTestDebug", "mCipher::" + mCipher);
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// mCipher is read when the runnable executes on the UI thread, so it shows the
				// POST ciphertext.
				mCipherMsg.setText(mCipher);
			}
		});
		try
		{
			// Both ciphertexts are joined by ';' and URL-encoded; for ciphertexts A and B the
			// result is q=A%3BB, the value WebTest later receives.
			mQuery="q="+URLEncoder.encode(aGetCipher+";"+mCipher); //q=암호화된 메시지 (네트워크 송수신간 decoding되므로 encoding필요)
			 String encoded_url= "http://mobile.demo-gateway.example/XecureDemo/iphone/other_iphone_response_xml.jsp?q="+URLEncoder.encode(aGetCipher+";"+mCipher); //q=암호화된 메시지 (네트워크 송수신간 decoding되므로 encoding필요)

			    HttpClient aHttpclient = new DefaultHttpClient();
			    // UrlEncodedFormEntity does the URL encoding of the "q" value, so it is not encoded by
			    // hand.
			    HttpPost aHttpPost = new HttpPost("http://mobile.demo-gateway.example/XecureDemo/iphone/other_iphone_response_xml.jsp");
			    ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
	            // The same joined value as in mQuery, left unencoded here.
	            paramList.add(new BasicNameValuePair("q",aGetCipher+";"+mCipher));
	            aHttpPost.setEntity (new UrlEncodedFormEntity(paramList));
				Log.d("EncTestDebug", "Request::" + aHttpPost.getURI());
	            ResponseHandler<String> aResponseHandler = new BasicResponseHandler();     
				// BasicResponseHandler returns the body as a string and throws for any status of
				// 300 or above. That jumps to the catch block and skips both decryption and
				// display.
				String aResponseBody = aHttpclient.execute(aHttpPost, aResponseHandler); 
				Log.d("EncTestDebug", "Resposne Body:::" + aResponseBody);
				Log.d("EncTestDebug", "----------------------------------------");
			    // trim keeps leading or trailing whitespace in the body from being passed to
			    // BlockDec.
			    mDecipher = mXecureSmart.BlockDec(mXgateAddr, aResponseBody.trim());		// 결과값 복호화시킨다
			    aHttpclient.getConnectionManager().shutdown();
				

		    	runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						mResultTv.setText(mDecipher);
					}
				});

				Log.d("EncTestDebug", "----------------------------------------");

				// Calling equals on the literal keeps a null mDecipher from throwing; only the
				// exact text certmgr opens the certificate manager.
				if("certmgr".equals(mDecipher))
				{
					Intent aIntent = new Intent(this, XecureSmartCertMgr.class);
					startActivity(aIntent);
				}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Runs on both success and failure; removeDialog discards the dialog so that the next
		// showDialog builds a new one.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				proDialog.dismiss();
				removeDialog(DIALOG_TRX_STATE_ID);
			}
		});
	}

	/**
	 * Looks up testblockEnc by its name string and passes the Method with this activity to
	 * XCoreWrapperAsyncCaller. If testblockEnc is renamed without updating the string,
	 * getDeclaredMethod throws NoSuchMethodException. That exception is only printed, so the
	 * button does nothing.
	 */
	private void callBlockEncAsync()
	{
		try
		{
			Method aMethod = EncTest.class.getDeclaredMethod("testblockEnc");
			XCoreWrapperAsyncParam aXCoreWrapperParam = new XCoreWrapperAsyncParam(aMethod, this);
			new XCoreWrapperAsyncCaller().execute(aXCoreWrapperParam);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs mData as CMS with the gateway, CA list, option, description and try limit, then passes
	 * the signed result to VerifySignedData with 0 and an empty string and shows the returned
	 * text. Runs only through asyncSignData, and the view update is posted to the UI thread.
	 */
	private void testSignData()
	{
		String aResult = mXecureSmart.SignDataCMS(mXgateAddr, mCaName, mData, mOption, mDesc, mPasswdTryLimit);
		Log.d("XecureSmart", "TestSignData Result::" + aResult);
		mVerifiedData =  mXecureSmart.VerifySignedData(aResult, 0, "");
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
			    mTestVerifiedData.setText(mVerifiedData);
			}
		});
	}

	/**
	 * Same reflective pattern as callBlockEncAsync, bound to the method name testSignData, which
	 * must match that private method exactly.
	 */
	private void asyncSignData()
	{
		try
		{
			Method aMethod = EncTest.class.getDeclaredMethod("testSignData");
			XCoreWrapperAsyncParam aXCoreWrapperParam = new XCoreWrapperAsyncParam(aMethod, this);
			new XCoreWrapperAsyncCaller().execute(aXCoreWrapperParam);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Block manager callback for a verification error; it delegates to the base class default
	 * window with this activity as context.
	 */
	@Override
	public void openVerifyErrorWindow(String aCertInfo, String aErrorMsg) 
	{
		openDefaultVerifyErrorWindow(this, aCertInfo, aErrorMsg);
	}

	/**
	 * Block manager callback asking the user to choose a signing certificate; the issuer list,
	 * gateway address and plugin session id pass unchanged to the default window.
	 */
	@Override
	public void openSignCertSelectWindow(String issuerDN_list, String xaddr, int aPluginSessionID) 
	{
		openDefaultSignCertSelectWindow(this, issuerDN_list, xaddr, aPluginSessionID);
	}

	/**
	 * Sets the agent attributes by key, called from onCreate before any button can start
	 * encryption or signing. The license and sec_context values are long hex strings handed to
	 * SetAttribute as they stand.
	 */
	private void initializeAgent()
	{
    	mXecureSmart.SetAttribute("id", "XecureWeb");
		mXecureSmart.SetAttribute("type", "null");

		mXecureSmart.SetAttribute("license", "3082072b020101310b300906052b0e03021a05003082010706092a864886f70d010701a081f90481f6313a6d6572637572792e736f6674666f72756d2e636f2e6b723a5665726966795369676e6564446174612c46696c65536967679b1c2b2d1222e4464d0045b597e9bc88e71d53bd69db9d44721a6a3f24206cc11c292e16c145b3c3b02e66a42aa3179fa9774ab48514ab3b9f1e930ba55051f4d29581b063c8407f6bf134edd449b80f46707182e05fbc14a01d829f890bb1007d0611bafeb38179cfc665b9e6cb4f192f787047d5da2cd87ded21cf19a4c842dd620d8a241365d31aec77092a79aceb622e91bb9d9905c14271e3a28d4d828d73d49401e5b8fa60a4b23466dc502b424a5235d6f4a7f4672af87378f698fcd76776c2236ee5f6c46e7b3e44d68f8513fe8209774a2bf7806a863c7a519138711919d3dbe6012b249afe1cd96cd3db6516d77e771db825de439fd8b9682fc7eaed8ae76648664a4894c879d327de15f456854108a535d5e0ceab543df24b87d944149a057e291bc7c534dde0ab78fb59e4074cd6fbd5032394191f71f4948219340756d667bbf0539415f1540226a10c7283168f7032269e13072f5f6bf72245937843663d55651369aecd5d18364d02a90c29ff512394dbebb08ab8c60cfabc841e4dc09ee1e0d01bf4fa575eb257c73360f3b829247397c9692c1fe4e95d0365e8281c632a739f116680ba041468069af19cab958267934e5fda3bdb7603d8ba1d1c6be6b8d5280990a84139c663192a0029a1dcae93b62710fa3a9af0a53093176f4fd3e248def0bbf6183ef71d7be0eab1bdb879b6e7d2fc90d315a26b52d65090ecf0fdd635754d9921da495beef283ace0d09d4a03351a1ae6b10ebd831d72504d8650a7d7741fa050ec894cec5489951d5f35ea641c4f5b29a8e5a73943c5504a217c3ad5b566e31272ad85ccb0869f397b584e8b1c72343dcf84c44d8192b7b637c0ba4fe7edfc80fe1fa37bbc8fb87c7f68381400b5c04979c6e402e63f422af9e48ccd6ef18cd61cd8c9ec336745487971ff82ba3c06669880652012531f284dad7c89204460624a84068de36c8fcfb01e454af44a2546ea6ffa2bce678cb2a89286968b93cd5d7b8ef37b5595ce482920be609047b24dbb521930adfaa3e1ca8e95bd504f513193bb3d17aee028ea615f639c827513a84fbd6912e111998e44deb3e77ef36366cb0b00aa1af68e42dc5acb20e5c655ffcca9ac0913fa309495fa4a46958df2ff5501259700cf22192d40fb3909c4175bef15df8e80eb03f2cff00a8ae9c10f54f62c845cf4521735d9c79dbaee8aa2156fab8baa73e279d8aff5786a03590e28072f069404fcc1947604db210134e4fd54e5bd6d45753391ffb28ed65e3a92067fda7901a5633952cfd984dd84bb64a3dccaef5b08cd72710b0ed2e573bdb12b360cfc3c283a4adfe4c8769027d2cf2c68cb1b25afbe430463e08cfd4d8a366cbd9d4af9f7108e127a8cbe760842d64e19afeb660ed6ae7e0db41d2a1ff9874cee0751ef86d4598e13ec7a633307887d7d09ddf2e69c4d1cbe7bd36b62f3bdbfbf69ec72a139e55d367a2756a97db8be6ae2c03bc5a1a8380e540342b116fd5aab8e421b0e26fb0e1ae8f5825ac39ab8193480ff4f9cb86bbd8e389e7fd5e57a29867ae6b834a37138747b7434e868c86e4f920d86e418403d95b64e9df78dd789b420b888b90b61ac2f76dd8d9d3d22dc25733213eeba79afd98d1ab849c2f33c9e285e54ea5a0cf2c37b58700aad2090eccd2519004850f3bca276c02ab03b56b739efb25b3084c665fa13bab69e91532a633f776bff7d4288bc736a9f2a796fe99e2de04c6f18c265897ac01f83ef2ff3dc7d25cb2ade93a1430d093ed03ddf6c8f869b254c6f093a092c2f3abdd68bdac099f191e2a25447438a4a996ecfd3e0493cc42f5f4afcedee3cef85ee3205b47dd9e285480ca818219429f51371947c09507db2a6175d60d69f844f9d269f9c3f5f75b0365d3d243679f7398e7d3d1c053893e79e3c617898c55989b5b3811850af38b4f0ff9968dd7cfbe952625e1abb7c51542ee81741e76119db05f968fc92bae8566c63107ba3c5e725a507b53932088e1fae44c901260e2821c9117cb36153266e599f423218bc492a6691cb10d4492f3dd7fba462cb1477274af6bff4eb74e17be566e3dcbe37ce690310d699a15f3604687d59c796f81e73079b1bf392067eb1473cc26862c1d920698d3add46c4d4769f4eeb11d777b4a193fa9cd1577d75ff25a0e55a4ebb5bd47b1896cef474764f9b7892397293c148c0ea3c8d572417d03f6ab56b750135e6756d4a34aec0c620359507693a6fb5d43c0a76df83a0813d545f2e64f7c5c1a5d494f22f31fd42e899f5d90efc8653cbd16c7b5501e97657cd97728d6e7375caabaf66735faabf56444b09a4e5a919bfe5eb0643a3e44e187c1d1b2fb5ace5df9957a4594687eb69853ec4660ce49c40c572a0f708aeeca04d0685f460439482d2496a21e0ada7ce67decf106487b50f32f15884f0e96821119b05637ff4bf092b1d517497af18e332");
		mXecureSmart.SetAttribute("storage", "hard,removable,pkcs11");
		mXecureSmart.SetAttribute("sec_option", "0:hard:iccard");
		mXecureSmart.SetAttribute("seckey", "XW_SKS_SFVIRTUAL_DRIVER");
		mXecureSmart.SetAttribute("sec_context", "30820647020101310b300906052b0e03021a0500302306092a864886f70d010701a01604147265617665722e736f6674666f72756d2e636f6da0820467308204633082034ba003020102020107300d06092a864886f70d01010505003077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d301e170d3034303431393030303030305a170d3333303131333030303030305a308192310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e311e301c060355040b1315536563757269747920524e44204469766973696f6e311c301a06035504031313536f6674666f72756d205075626c69632043413125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d30820121300d06092a864886f70d01010105000382010e00308201090282010043340b4e1f2f30d6634c818e9fa4b35c199e0628503dbe0d1f5ad2c05890a918408dc330c991083bc7cdfc50021303c04afab4cb522d22fced11d1be6559835f1f000d466120cff97a2a80e4fdf972ac127f9bb8e8ddb84974323e4cb822c5f15b22f82da3de6ef61a0b6798ca49a85af3d8f8298912b4d26411e2e1635c081a3306931716c5e56b279c4d36068a4b645c10aa582693086e14132ba67fb03526312790261f9c641993e2ffc3fd9e8df3efebfddecd722e874d6366ad1252ac0d8bddb5674533cc2717a7342e5cfb18f8a301e7196ca33d6c3bb7e1f1e4bee34f5358af6ae0fd52a9fc3bdd4925f5eab7db6628e24738f6c882bb0aaa0e10afbf0203010001a381de3081db301f0603551d2304183016801409b5e27e7d2ac24a8f56bb67accebb93f5318fd3301d0603551d0e041604142e49ab278ae8c8af977537de8b74bb240e0d275f300e0603551d0f0101ff04040302010630120603551d130101ff040830060101ff02010030750603551d1f046e306c306aa068a06686646c6461703a2f2f6c6461702e736f6674666f72756d2e636f6d3a3338392f434e3d58656375726543524c505542432c4f553d536563757269747920524e44204469766973696f6e2c4f3d536f6674666f72756d20436f72706f726174696f6e2c433d4b52300d06092a864886f70d010105050003820101003ce700a0492b225b1665d9c73d84c34f7a5faad7b397ed49231f030e4e0e91953a607bd9006425373d490ef3ba1cf47810ca8c22fabe0c609f93823efdede64744458e910267f9f857c907318e286da6c131c9dd5fada43fd8cfdf6bd1b1b239338cea83eb6b6893b88fbcfd8e86a677b7270ad96be5a82b40569efc2dda6df4bcd642d067183186d6cace6c8f73b80f30b57acb3bcd5cbbc51307922d5edb38cb0d90c3917a8e37534183ba10f403c1c034287f39442df795050f39d78ddad97da8a43f02d7641549af9b5d68908e49faa8a1597cfed4a43baadd42c8fe4fd44c96d314df56147b8a7fa6ba65ffdee9ed3a5da52ef9ac7f9ca5afb633e1ccdf318201a33082019f020101307c3077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d020107300906052b0e03021a0500300d06092a864886f70d0101010500048201000e1c302b83a002ac95434a1f33b5907f1641d5bb444ff190608a182c89a1668875236bc90713677754c956041c956b79b4218a6ca3c776c0a152236d6d58a70b7ab220d5c56181165052da2201969e4aea705eea07320135086ad66f3224a972e222c289c197769a283d74b1ab2b5ff4871bff2c9590e7259a1def18c47eba3275a8b974774089b6be4b43702c7ea8bc3c4eba77f9ac81018168ceb0366a00038a83254df56e893dd761abe735c1f3ccc75bfb7efc21a19b0e55c0e590b19ce0d013d3db47ea22280ef13f375cbbd4d673cb2d553bf7d390668685abb889940a9e00d28a0b618df8b53f67e628bb303430c527585507ebd79d6605d4e577450b");
	}
}
