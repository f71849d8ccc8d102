/*
 * Turns the text of one scanned code into a result screen and a saved history record. onCreate
 * reads the text, session and date from saved state or from the launching intent, then picks a
 * route by prefix. vCard, MECARD and CARD text is parsed into the shared contact fields and shown
 * by showContactResult. Any other text goes to showTextResult, which shows a train ticket, a list
 * of links, or the plain text. Each show method adds MenuItem rows to resultItems, saves a
 * ScanRecord through BarcodeCacheManager and appends views to the result_layout container, and
 * onClick later uses the same fields to copy, share, rescan or insert a contact.
 */
package com.albetra.qrcodescan.activity;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.MenuItem;
import com.albetra.qrcodescan.model.ScanRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered with the application in onCreate and closed through it in unregisterActivity. It is
 * also the click listener for the title bar buttons and for the copy, share, save and about views
 * that the show methods inflate.
 */
public class ResultQRCodeActivity extends UMengActivity implements View.OnClickListener{
	
	/**
	 * this activity supports 3 kinds of card format: vCard, MECARD and CARD
	 */

	private int fromSource;
	
	/**
	 * The raw decoded text, read by every parse and show method. onCreate calls length() on it, so
	 * the launching intent or the saved state must supply "text".
	 */
	String scanText;
	/**
	 * Identifier stored with each ScanRecord. When neither the saved state nor the intent gives
	 * one, onCreate uses the MD5 string of scanText, so the same text yields the same session.
	 */
	private String session;
	/**
	 * Text for the date label in the title layouts; it is shown as given and never parsed.
	 */
	private String scanDate;
	private BitmapHelper imageProvider;
	/**
	 * TEL values collected by parseMeCard in order of appearance. showContactResult lists them
	 * only when phoneNumber is empty, and the save action uses only the last one.
	 */
	private List phoneNumbers;
	
	/**
	 * Screen density from the application, used to turn the dp paddings in the show methods into
	 * pixels; for example 10*density at density 1.5 gives 15 px.
	 */
	private float density = QRApplication.getInstance().getScreenDensity();
	/**
	 * MenuItem rows built by the show methods. Its first two entries also make the summary text
	 * saved in the history record.
	 */
	private List resultItems = new ArrayList();
	/**
	 * Matches from findLinks. showTextResult fills it before showLinkResult reads it.
	 */
	private List foundLinks = new ArrayList();
	
	/**
	 * Thumbnail for the title layout: the bitmap cached under the MD5 of scanText, or the no_photo
	 * image when nothing is cached.
	 */
	private Bitmap cachedBitmap = null;
	
	/**
	 * Contact fields, all null until a parser sets them. A later value of the same field
	 * overwrites an earlier one, and showContactResult and the save action skip any field that is
	 * null or empty.
	 */
	String contactName = null;
	String displayName = null;
	String phoneNumber = null;
	String workPhone = null;
	String homePhone = null;
	String cellPhone = null;
	String faxNumber = null;
	String email = null;
	String website = null;
	String organization = null;
	String jobTitle = null;
	String address = null;
	String workAddress = null;
	String homeAddress = null;
	String photoUrl = null;
	String birthday = null;
	String note = null;

	/**
	 * Saved state takes priority over the intent, so a recreated activity shows the same text. The
	 * window feature request comes before setContentView, which Android requires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.result_main);
        
        imageProvider = QRApplication.getInstance().getBitmapHelper();
        
        QRApplication.getInstance().addActivity(this);

		RelativeLayout layoutResult = (RelativeLayout)findViewById(R.id.result_main_layout);
		// Sizes the root layout to the screen size held by the application instead of leaving it
		// to the layout file.
		layoutResult.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
		
		RelativeLayout titlebarLayout = (RelativeLayout)findViewById(R.id.titlebar);
		// The title bar background is replaced only when the helper returns a bitmap; otherwise
		// the layout's own background stays.
		Bitmap bmpBackground = imageProvider.getBitmap(R.drawable.layer_titlebar);
		if(bmpBackground != null)
			titlebarLayout.setBackgroundDrawable(new BitmapDrawable(bmpBackground));
		
		Button backButton = (Button)findViewById(R.id.back_button);
		Button scanButton = (Button)findViewById(R.id.scan_btn);
		
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		
		// These keys match the ones written in onSaveInstanceState.
		if(savedInstanceState != null){
			fromSource = savedInstanceState.getInt("from");
			scanText = savedInstanceState.getString("text");
			session = savedInstanceState.getString("session");
			scanDate = savedInstanceState.getString("curDate");
		}else{
	        Intent intent = this.getIntent();
	        fromSource = intent.getIntExtra("from", -1);
	        scanText = intent.getStringExtra("text");
	        session = intent.getStringExtra("session");
	        scanDate = intent.getStringExtra("curDate");
		}
        
        // The list must exist before parseMeCard adds to it and before showContactResult and
        // onClick read it.
        phoneNumbers = new ArrayList();
        
        // generate session
        if(TextUtils.isEmpty(session))
        	session = QRApplication.getInstance().getFMUtil().getMD5Str(scanText);
        
        // Each prefix check sits behind a length test, so substring never runs past the end of the
        // text. Example: the 11-character text BEGIN:VCARD fails the first test and lands in the
        // second branch. There it matches neither MECARD: nor CARD:, so it is shown as text. A
        // vCard is recognised only when the text is longer than its 11-character header.
        if (scanText.length() > 11){
        	if("BEGIN:VCARD".equals(scanText.substring(0, 11))){
            	parseVCard();
            }else if("MECARD:".equals(scanText.substring(0, 7))){
            	parseMeCard();
            }else if("CARD:".equals(scanText.substring(0, 5))){
            	parseCardFormat();
            }else{
            	showTextResult();
            }
        }else if (scanText.length() > 7){
        	if("MECARD:".equals(scanText.substring(0, 7))){
            	parseMeCard();
            }else if("CARD:".equals(scanText.substring(0, 5))){
            	parseCardFormat();
            }else{
            	showTextResult();
            }
        } else if (scanText.length() > 5){
        	if("CARD:".equals(scanText.substring(0, 5))){
            	parseCardFormat();
            }else{
            	showTextResult();
            }
        }else{
        	showTextResult();
        }
	}
	
	/**
	 * Keeps the four values onCreate needs, so a recreated activity re-parses the same text. The
	 * parsed fields and rows are rebuilt, not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("from", fromSource);
		outState.putString("text", scanText);
		outState.putString("session", session);
		outState.putString("curDate", scanDate);
	}
	
	/**
	 * A 144-character text made only of digits and underscores, as isDigits defines them, becomes
	 * a train ticket. Any other text is searched for links: it is shown as a link list if at least
	 * one link is found, and as plain text otherwise. foundLinks is set here because
	 * showLinkResult reads it.
	 */
	private void showTextResult(){
		if(scanText.length() == 144){ // check if scanText is a train ticket
			if(isDigits(scanText)){
				showTrainTicket();
			} else {
				foundLinks = findLinks(scanText);
				if(foundLinks.size()>0){
					showLinkResult();
				} else {
					showPlainResult();
				}
			}
		} else {
			foundLinks = findLinks(scanText);
			if(foundLinks.size()>0){
				showLinkResult();
			} else {
				showPlainResult();
			}
		}
	}

	/**
	 * Splits everything after CARD: on semicolons and matches each part by prefix. Tabs and
	 * newlines are removed first. A part must be longer than its prefix, so an empty value such as
	 * N: is ignored. Example: CARD:N:Li;M:139; gives the parts N:Li and M:139, which set
	 * contactName to Li and cellPhone to 139.
	 */
	private void parseCardFormat(){
    	String[] cardInfo = scanText.substring(5).split(";");
    	for(int i =0 ;i < cardInfo.length;i++){
    		String tmpStr = cardInfo[i].replaceAll("\t", "");
    		tmpStr = tmpStr.replaceAll("\n", "");
    		if(tmpStr.length()>4){
    			if(tmpStr.substring(0, 4).equals("COR:")){
    				organization = tmpStr.substring(4);
    			}
    			if(tmpStr.substring(0, 4).equals("TIL:")){
    				jobTitle = tmpStr.substring(4);
    			}
    			if(tmpStr.substring(0, 4).equals("URL:")){
    				website = tmpStr.substring(4);
    			}
    		}
    		if(tmpStr.length()>3){
    			if(tmpStr.substring(0, 3).equals("EM:")){
    				email = tmpStr.substring(3);
    			}
    		}
    		if(tmpStr.length()>2){
    			if(tmpStr.substring(0, 2).equals("N:")){
    				contactName = tmpStr.substring(2);
    			}
    			if(tmpStr.substring(0, 2).equals("M:")){
    				cellPhone = tmpStr.substring(2);
    			}
    		}
    	}

		showContactResult();
	}
	
    /**
     * Splits the text after MECARD: on semicolons and tests each part against prefixes, longest
     * first. TEL parts accumulate in phoneNumbers, while every other field keeps the last value
     * seen. Empty parts, such as the one between two semicolons, fail every length test and are
     * skipped.
     */
    private void parseMeCard(){
    	String meCard = scanText.substring(7);
    	String[] meCardInfo = meCard.split(";");
    	for(String info : meCardInfo){
    		if(info.length()>6){
    			if(info.substring(0, 6).equals("EMAIL:")){
    				email = info.substring(6);
    			}else if(info.substring(0, 6).equals("PHOTO:")){
    				photoUrl = info.substring(6);
    			}else if(info.substring(0, 6).equals("TITLE:")){
    				jobTitle = info.substring(6);
    			}
    		}
    		if(info.length()>5){
    			if(info.substring(0, 5).equals("BDAY:")){
    				birthday = info.substring(5);
    			}else if(info.substring(0, 5).equals("NOTE:")){
    				note = info.substring(5);
    			}
    		}
    		if(info.length()>4){
    			if(info.substring(0, 4).equals("TEL:")){
    				phoneNumbers.add(info.substring(4));
    			}else if(info.substring(0, 4).equals("URL:")){
    				website = info.substring(4);
    			}else if(info.substring(0, 4).equals("ORG:")){
    				organization = info.substring(4);
    			}else if(info.substring(0, 4).equals("ADR:")){
    				address = info.substring(4);
    			}else if(info.substring(0, 4).equals("TIL:") && TextUtils.isEmpty(jobTitle)){
    				jobTitle = info.substring(4);
    			}
    		}
    		if(info.length()>3){
    			if(info.substring(0, 3).equals("FN:")){
    				displayName = info.substring(3);
    			}
    		}
    		if(info.length()>2){
    			if(info.substring(0, 2).equals("N:")){
    				contactName = info.substring(2);
    				String[] temName = contactName.split(";");
    				if(temName.length>=2){
    					contactName = temName[1] + temName[0];
    				}
    			}
    		}
    	}

		showContactResult();
    }
    
    /**
     * Only a vCard whose VERSION line contains 4.0 is parsed here, line by line. Every other
     * vCard, including one with no VERSION line after the header, goes to parseVCardWithLibrary.
     * subStart is above 0 for any match because the text begins with BEGIN:VCARD.
     */
    private void parseVCard(){
    	int subStart = scanText.indexOf("\nVERSION:");
    	if(subStart>0){
    		// versionStr runs from the newline before VERSION up to the next newline, so it starts
    		// with a newline and a found 4.0 is always at an index above 0. Example: \nVERSION:4.0
    		// gives index 9.
    		String versionStr = scanText.substring(subStart, scanText.indexOf("\n", subStart+1));
    		if(versionStr.indexOf("4.0")>0){
    	    	// Parsing starts after the 11-character BEGIN:VCARD header and treats each
    	    	// newline-separated line as one property.
    	    	String vCard = scanText.substring(11);
    	    	String[] vCardInfo = vCard.split("\n");
    	    	for(String info : vCardInfo){
    	    		if(info.length()>6){
    	    			if(info.substring(0, 6).equals("EMAIL:")){
    	    				email = info.substring(6);
    	    			}else if(info.substring(0, 6).equals("PHOTO:")){
    	    				photoUrl = info.substring(6);
    	    			}else if(info.substring(0, 6).equals("TITLE:")){
    	    				jobTitle = info.substring(6);
    	    			}
    	    		}
    	    		if(info.length()>5){
    	    			if(info.substring(0, 5).equals("BDAY:")){
    	    				birthday = info.substring(5);
    	    			}else if(info.substring(0, 5).equals("NOTE:")){
    	    				note = info.substring(5);
    	    			}
    	    		}
    	    		if(info.length()>4){
    	    			// A TEL line needs TYPE= followed by four letters in all upper or all
    	    			// lower case, and a tel: URI. Example:
    	    			// TEL;TYPE=work,voice;VALUE=uri:tel:+1-111 gives typeStart 4, type work
    	    			// and workPhone +1-111. Other types, such as fax, are not stored.
    	    			if(info.substring(0, 4).equals("TEL;")){
    		    			int typeStart = info.indexOf("TYPE=");
    		    			String type = info.substring(typeStart+5, typeStart+5+4);
    		    			if(type.equals("HOME") || type.equals("home"))
    		    				homePhone = info.substring(info.indexOf("tel:")+4);
    		    			else if(type.equals("WORK") || type.equals("work"))
    		    				workPhone = info.substring(info.indexOf("tel:")+4);
    		    			else if(type.equals("CELL") || type.equals("cell"))
    		    				cellPhone = info.substring(info.indexOf("tel:")+4);
    	    			}else if(info.substring(0, 4).equals("URL:")){
    	    				website = info.substring(4);
    	    			}else if(info.substring(0, 4).equals("ORG:")){
    	    				organization = info.substring(4);
    	    			}else if(info.substring(0, 4).equals("ADR;")){
    	    				// Home and work values start right after the four type letters (typeStart +
    	    				// 5 + 4). Any other type keeps the whole line after "ADR;".
    	    				int typeStart = info.indexOf("TYPE=");
    	    				String type = info.substring(typeStart+5, typeStart+5+4);
    	    				
        	    			// Example: ADR;TYPE=home:;;1 Main St gives typeStart 4 and type home,
        	    			// so homeAddress becomes :;;1 Main St, the text from index 13.
        	    			if(type.equals("HOME") || type.equals("home"))
        	    				homeAddress = info.substring(typeStart+9);
        	    			else if(type.equals("WORK") || type.equals("work"))
        	    				workAddress = info.substring(typeStart+9);
        	    			else
            	    			address = info.substring(4);
    	    			}
    	    		}
    	    		if(info.length()>3){
    	    			if(info.substring(0, 3).equals("FN:")){
    	    				displayName = info.substring(3);
    	    			}
    	    		}
    	    		if(info.length()>2){
    	    			// N: holds the family name, then the given name. Doe;John becomes John
    	    			// Doe, and Doe;John;;; gives the same result because split drops the
    	    			// trailing empty parts.
    	    			if(info.substring(0, 2).equals("N:")){
    	    				contactName = info.substring(2);
    	    				String[] temName = contactName.split(";");
    	    				if(temName.length>=2){
    	    					contactName = temName[1] + " " + temName[0];
    	    				}
    	    			}
    	    		}
    	    	}

    	    	showContactResult();
    	    	
    			// Returning here keeps the library parser from running over the same text and
    			// adding a second result screen.
    			return;
    		}
    	}

    	parseVCardWithLibrary();
    }

	/**
	 * Runs the a_vcard parser over the whole text as UTF-8 and walks every property of every
	 * parsed node, mapping property names to contact fields. For repeated properties the last one
	 * wins. A false return from parse is turned into an exception. That case, and any exception
	 * thrown while parsing or reading the nodes, reaches the catch block, which calls
	 * showPlainResult.
	 */
	private void parseVCardWithLibrary(){
	    VCardParser versitParser = new VCardParser();
	    VDataBuilder builder = new VDataBuilder();

	    boolean parsed = false;
	    try {
		    parsed = versitParser.parse(scanText, "UTF-8", builder);
		    if(parsed != true)
		    	throw new VCardException("vCard parser error");
		    
	        Iterator iter = builder.vNodeList.iterator();
	        VNode vNode;

	        // looping over list of vNodes
		    while(iter.hasNext()) {

		    	vNode = (VNode)iter.next();

		        for(Iterator propList = vNode.propList.iterator();propList.hasNext();){
		        	PropertyNode tempNode = (PropertyNode)propList.next();

	    	        if("N".equals(tempNode.propName)){
	    	        	contactName = tempNode.propValue;
	    				String[] temName = contactName.split(";");
	    				if(temName.length>=2)
	    					contactName = temName[1] + " " + temName[0];
	    	        }else if("FN".equals(tempNode.propName)){
	    	        	displayName = tempNode.propValue;
	 			  	}else if("TEL".equals(tempNode.propName)){
					    // The TEL types choose the field. A single HOME, WORK or CELL type sets
					    // that phone, and no types at all sets phoneNumber. With two or more types
					    // only the first two count: FAX with WORK, in either order, sets
					    // faxNumber. Otherwise HOME wins over WORK, and WORK wins over CELL.
					    // Example: CELL,WORK sets workPhone.
					    Object[] types = tempNode.paramMap_TYPE.toArray();
					    if(types.length == 1){
					    	if("HOME".equals(types[0])){
					    		homePhone = tempNode.propValue;
					    	}else if("WORK".equals(types[0])){
					    		workPhone = tempNode.propValue;
					    	}else if("CELL".equals(types[0])){
					    		cellPhone = tempNode.propValue;
					    	}
					    }else if(types.length > 1){
					    	if((types[0].equals("FAX") && types[1].equals("WORK")) || 
					    			(types[1].equals("FAX") && types[0].equals("WORK"))){
					    		faxNumber = tempNode.propValue;
					    	}else{
						    	if(!"HOME".equals(types[0]) && !"HOME".equals(types[1])){
						    		if(!"WORK".equals(types[0]) && !"WORK".equals(types[1])){
							    		if("CELL".equals(types[0]) || "CELL".equals(types[1])){
							    			cellPhone = tempNode.propValue;
							    		}
						    		}else{
							    		workPhone = tempNode.propValue;
						    		}
						    	}else{
						    		homePhone = tempNode.propValue;
						    	}
					    	}
					    }else{
					    	phoneNumber = tempNode.propValue;
					    }
	 				}else if("EMAIL".equals(tempNode.propName)){
					    Object[] types = tempNode.paramMap_TYPE.toArray();
					    if(types.length > 0){
					    	email = tempNode.propValue;
					    }
					    email = tempNode.propValue;
	 				}else if("URL".equals(tempNode.propName)){
					    website = tempNode.propValue;
	 				}else if("ORG".equals(tempNode.propName)){
					    organization = tempNode.propValue;
	 				}else if("TITLE".equals(tempNode.propName)){
					    jobTitle = tempNode.propValue;
	 				}else if("ADR".equals(tempNode.propName)){
				    	// Only the first ADR type is checked. HOME or WORK selects that address,
				    	// and an address with no types goes to address. An address whose first
				    	// type is neither HOME nor WORK is not stored.
				    	Object[] types = tempNode.paramMap_TYPE.toArray();
				    	if(types.length > 0){
				    		if("HOME".equals(types[0])){
				    			homeAddress = tempNode.propValue;
				    		}else if("WORK".equals(types[0])){
				    			workAddress = tempNode.propValue;
				    		}
				    	}else{
				    		address = tempNode.propValue;
				    	}
	 				}else if("PHOTO".equals(tempNode.propName)){
					    photoUrl = tempNode.propValue;
	 				}else if("BDAY".equals(tempNode.propName)){
					    birthday = tempNode.propValue;
	 				}else if("NOTE".equals(tempNode.propName)){
					    note = tempNode.propValue;
	 				}
		        }
		    }

			showContactResult();
	    } catch (Exception e){
	    	e.printStackTrace();

	    	showPlainResult();
	    }
	}
	
	public boolean isEmail(String email) {
		Pattern pattern = Pattern
				.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	/**
	 * True only for a non-empty string of ASCII digits and underscores; the empty string fails
	 * because of the +.
	 */
	public boolean isDigits(String str){
		Pattern pattern = Pattern.compile("^[0-9_]+$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * Collects every non-overlapping match, in order. A match needs a word, a dot or slash, one
	 * more character and another word, so a bare domain like example.com counts. An optional
	 * scheme and user part may come before it, and those groups take only lowercase letters. A
	 * match ends at a comma, semicolon, space, CR or LF. Matches can be e-mail addresses, which
	 * showLinkResult separates with isEmail.
	 */
	private List findLinks(String text){
		List links = new ArrayList();
		
		Pattern p = Pattern.compile(  
                "((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)");
            	 
		Matcher m = p.matcher(text);
		
		while(m.find()) {
			links.add(m.group());
		}
		
		return links;
	}
	
	/**
	 * Saves the text as a history record of kind 3, with the text itself as the summary. It then
	 * shows the title layout with the date and the copy and share buttons, hides the count label,
	 * and shows the raw text below.
	 */
	private void showPlainResult(){
		BarcodeCacheManager cm = new BarcodeCacheManager();
		
		// save the scan record
		cm.saveHistory(new ScanRecord( 3, scanText, scanText, "", this.session, "", -1, "", "", "", ""));
		
		LinearLayout resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLayout.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
        LinearLayout resultTitleLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_title_layout, null);

		TextView tagCount = (TextView)resultTitleLayout.findViewById(R.id.result_count_tv);
		TextView tagScanDate = (TextView)resultTitleLayout.findViewById(R.id.result_scan_date_tv);
		
		tagScanDate.setText(scanDate);
		tagCount.setVisibility(View.GONE);
		
		ImageView thumbnail = (ImageView)resultTitleLayout.findViewById(R.id.result_thumbnail_iv);

		// The cache key is the MD5 string of scanText, the same value onCreate uses as the default
		// session.
		cachedBitmap = BarcodeCacheManager.getInstance().loadBitmap(QRApplication.getInstance().getFMUtil().getMD5Str(scanText));

		if(cachedBitmap == null){
			cachedBitmap = imageProvider.getBitmap(R.drawable.no_photo);
			thumbnail.setImageBitmap(cachedBitmap);
		}else{
			thumbnail.setImageBitmap(cachedBitmap);
		}
        
        // buttons
		LinearLayout copyButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_copy_layout);
        LinearLayout shareButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_share_layout);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        resultLayout.addView(resultTitleLayout);
		
        LinearLayout plainResultLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_plain_layout, null);
		
		TextView plainTv = (TextView)plainResultLayout.findViewById(R.id.result_text_tv);
		plainTv.setText(scanText);
		
		resultLayout.addView(plainResultLayout);
	}
	
	/**
	 * Builds two rows from fixed positions in the text: a ticket number from its first eight
	 * characters, and a time from characters counted back from its end. It saves a history record
	 * of kind 4 whose summary joins both rows. The rows are shown with icons and without arrows,
	 * followed by a view whose click opens the help page.
	 */
	private void showTrainTicket(){
		String ticketNumber = "";
		String trainInfo = "";
		
		// get the type number
		int type = 0;
		try {
			type = Integer.parseInt(scanText.substring(0, 2));
		} catch (Exception e) {
			
		}
		
		// The first two digits choose a letter prefix: 26 to 51 map to A to Z through type-26, 0
		// to 25 map directly, and 52 or more get no letter. The next six characters follow.
		// Example: 27 then 123456 gives B123456. If parsing fails, type stays 0 and the prefix is
		// A.
		if (type >= 26 && type < 52) {
			int subNum = type-26;
			String typeStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					.substring(subNum, subNum + 1);
			ticketNumber += typeStr + scanText.substring(2, 8);
		} else if (type < 26) {
			String typeStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					.substring(type, type + 1);
			ticketNumber += typeStr + scanText.substring(2, 8);
		} else {
			ticketNumber += scanText.substring(2, 8);
		}
		
		// get the train info
		String hourText = scanText.substring(scanText.length() - 7,
				scanText.length() - 5);
		String minuteText = scanText.substring(scanText.length() - 5,
				scanText.length() - 3);
		// An hour or minute that does not parse stays -1 and is left out, like one out of range.
		int hour = -1;
		int minute= -1;
		try {
			hour = Integer.parseInt(hourText);
		} catch (NumberFormatException e) {
			
		}
		try {
			minute= Integer.parseInt(minuteText);
		} catch (NumberFormatException e) {
			
		}
		
		// The range tests drop values such as 25 or 61. The kept text is the two-character
		// substring, so leading zeros stay, as in 08 followed by str_hour.
		if (hour >= 0 && hour < 24) {
			trainInfo += hourText + getString(R.string.str_hour);
		}
		if (minute >= 0 && minute <= 59) {
			trainInfo += minuteText + getString(R.string.str_minute);
		}
		
		MenuItem ticketNumberItem = new MenuItem(1, getString(R.string.str_time_ticket_number), ticketNumber, getResources().getDrawable(R.drawable.qr_ticket));
		MenuItem trainInfoItem = new MenuItem(1, getString(R.string.str_time_train_info), trainInfo, getResources().getDrawable(R.drawable.qr_see));
		
		resultItems.add(ticketNumberItem);
		resultItems.add(trainInfoItem);
		
		String resultValue = getString(R.string.str_time_ticket_number) + ticketNumber + "\n" + getString(R.string.str_time_train_info) + trainInfo;
		
		BarcodeCacheManager cm = new BarcodeCacheManager();
		
		// save the scan record
		cm.saveHistory(new ScanRecord( 4, scanText, resultValue, "", this.session, "", -1, "", "", "", ""));
		
		LinearLayout resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLayout.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
        LinearLayout resultTitleLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_title_layout, null);

		LinearLayout layout = (LinearLayout)resultTitleLayout.findViewById(R.id.result_count_layout);
		layout.setVisibility(View.GONE);
		TextView tagScanDate = (TextView)resultTitleLayout.findViewById(R.id.result_scan_date_tv);
		
		tagScanDate.setText(scanDate);
		tagScanDate.setVisibility(View.GONE);
		
		ImageView thumbnail = (ImageView)resultTitleLayout.findViewById(R.id.result_thumbnail_iv);

		cachedBitmap = BarcodeCacheManager.getInstance().loadBitmap(QRApplication.getInstance().getFMUtil().getMD5Str(scanText));

		if(cachedBitmap == null){
			cachedBitmap = imageProvider.getBitmap(R.drawable.no_photo);
			thumbnail.setImageBitmap(cachedBitmap);
		}else{
			thumbnail.setImageBitmap(cachedBitmap);
		}
        
        // buttons
		LinearLayout copyButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_copy_layout);
        LinearLayout shareButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_share_layout);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        resultLayout.addView(resultTitleLayout);
		
		// Row backgrounds follow position. The first row gets the top background, the last the
		// bottom one and the others the middle one. A lone row gets the single background, which
		// overrides the top choice made just before. Example: with two rows, row 0 is top and row
		// 1 is bottom.
		for(int i=0;i<resultItems.size();i++){
			MenuItem item = (MenuItem)resultItems.get(i);
			RelativeLayout contactItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_item_layout, null);
			ImageView iconIv = (ImageView)contactItem.findViewById(R.id.result_action_icon);
			TextView titleTv = (TextView)contactItem.findViewById(R.id.result_action_title);
			TextView subTitleTv = (TextView)contactItem.findViewById(R.id.result_action_sub_title);
			ImageView arrowIv = (ImageView)contactItem.findViewById(R.id.result_action_arrow);
			
			iconIv.setImageDrawable(item.getIcon());

			arrowIv.setVisibility(View.GONE);
			
			titleTv.setText(item.getTitle());
			subTitleTv.setText(item.getSubtitle());
			
			if(i == 0){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_top_bg);
				contactItem.setPadding((int)(10*density), (int)(12*density), (int)(5*density), (int)(6*density));
			}else if(i == resultItems.size()-1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_bottom_bg);
				contactItem.setPadding((int)(10*density), (int)(6*density), (int)(5*density), (int)(10*density));
			}else{
				contactItem.setBackgroundResource(R.drawable.result_contact_item_middle_bg);
				contactItem.setPadding((int)(10*density), (int)(7*density), (int)(5*density), (int)(7*density));
			}
			
			if(resultItems.size() == 1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_single_bg);
				contactItem.setPadding((int)(10*density), (int)(10*density), (int)(5*density), (int)(10*density));
			}

			resultLayout.addView(contactItem);
		}
		
		// The go_about_layout view sends its clicks to onClick, which opens the help page in
		// QRWebviewActivity.
		RelativeLayout ticketResultLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.train_result_layout, null);
		
		RelativeLayout aboutlayout = (RelativeLayout)ticketResultLayout.findViewById(R.id.go_about_layout);
		aboutlayout.setOnClickListener(this);
		
		resultLayout.addView(ticketResultLayout);
	}
	
	/**
	 * Turns each found link into a row. E-mail matches get id 8 and the mail icon; other matches
	 * get id 9 and a web address. The history record, of kind 2, summarises at most the first two
	 * rows. The screen shows each row with an arrow and no icon, followed by the raw text.
	 */
	private void showLinkResult(){
		for(int i=0;i<foundLinks.size();i++){
			String linkStr = (String)foundLinks.get(i);
			
			if(isEmail(linkStr)){
				MenuItem emailItem = new MenuItem(8, "Email:", linkStr, getResources().getDrawable(R.drawable.qr_mail));
				resultItems.add(emailItem);
			} else {
				if(!linkStr.startsWith("http://") && !linkStr.startsWith("https://") && !linkStr.startsWith("ftp") && !linkStr.startsWith("rtsp") && !linkStr.startsWith("mms"))
					linkStr = "http://" + linkStr;
				
				MenuItem websiteItem = new MenuItem(9, getString(R.string.str_contact_website), linkStr, getResources().getDrawable(R.drawable.qr_explore));
				resultItems.add(websiteItem);
			}
		}

		String resultValue = null;
		// This method runs only after findLinks returned a match, and each match adds one row, so
		// one of these branches runs and a record is saved. The summary joins each row's title and
		// subtitle directly, such as Email: followed by the address.
		if(resultItems.size() == 1){
			resultValue = ((MenuItem)resultItems.get(0)).getTitle() + ((MenuItem)resultItems.get(0)).getSubtitle();
			
			// save the scan record
			BarcodeCacheManager cm = new BarcodeCacheManager();
			cm.saveHistory(new ScanRecord( 2, scanText, resultValue, "", this.session, "", -1, "", "", "", ""));
		}else if(resultItems.size() >= 2){
			resultValue = ((MenuItem)resultItems.get(0)).getTitle() + ((MenuItem)resultItems.get(0)).getSubtitle() + "\n"
						+ ((MenuItem)resultItems.get(1)).getTitle() + ((MenuItem)resultItems.get(1)).getSubtitle();
			
			// save the scan record
			BarcodeCacheManager cm = new BarcodeCacheManager();
			cm.saveHistory(new ScanRecord( 2, scanText, resultValue, "", this.session, "", -1, "", "", "", ""));
		}
		
		LinearLayout resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLayout.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
        LinearLayout resultTitleLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_title_layout, null);

		TextView tagScanDate = (TextView)resultTitleLayout.findViewById(R.id.result_scan_date_tv);
		tagScanDate.setText(scanDate);
		
		ImageView thumbnail = (ImageView)resultTitleLayout.findViewById(R.id.result_thumbnail_iv);

		cachedBitmap = BarcodeCacheManager.getInstance().loadBitmap(QRApplication.getInstance().getFMUtil().getMD5Str(scanText));

		if(cachedBitmap == null){
			cachedBitmap = imageProvider.getBitmap(R.drawable.no_photo);
			thumbnail.setImageBitmap(cachedBitmap);
		}else{
			thumbnail.setImageBitmap(cachedBitmap);
		}
        
        // buttons
		LinearLayout copyButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_copy_layout);
        LinearLayout shareButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_share_layout);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        resultLayout.addView(resultTitleLayout);
		
		// Same position styling as the ticket rows.
		for(int i=0;i<resultItems.size();i++){
			MenuItem item = (MenuItem)resultItems.get(i);
			RelativeLayout contactItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_item_layout, null);
			ImageView iconIv = (ImageView)contactItem.findViewById(R.id.result_action_icon);
			TextView titleTv = (TextView)contactItem.findViewById(R.id.result_action_title);
			TextView subTitleTv = (TextView)contactItem.findViewById(R.id.result_action_sub_title);
			ImageView arrowIv = (ImageView)contactItem.findViewById(R.id.result_action_arrow);
			
			iconIv.setVisibility(View.GONE);
			arrowIv.setVisibility(View.VISIBLE);
			
			titleTv.setText(item.getTitle());
			subTitleTv.setText(item.getSubtitle());
			
			if(i == 0){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_top_bg);
				contactItem.setPadding((int)(10*density), (int)(12*density), (int)(5*density), (int)(6*density));
			}else if(i == resultItems.size()-1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_bottom_bg);
				contactItem.setPadding((int)(10*density), (int)(6*density), (int)(5*density), (int)(10*density));
			}else{
				contactItem.setBackgroundResource(R.drawable.result_contact_item_middle_bg);
				contactItem.setPadding((int)(10*density), (int)(7*density), (int)(5*density), (int)(7*density));
			}
			
			if(resultItems.size() == 1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_single_bg);
				contactItem.setPadding((int)(10*density), (int)(10*density), (int)(5*density), (int)(10*density));
			}
			
			// An e-mail row passes action 3 and a website row passes action 2 to
			// ResultActionClickListener, along with the row's subtitle text.
			if(item.getId() == 8){
				contactItem.setOnClickListener(new ResultActionClickListener(this, 3, item.getSubtitle()));
			}else if(item.getId() == 9){
				contactItem.setOnClickListener(new ResultActionClickListener(this, 2, item.getSubtitle()));
			}

			resultLayout.addView(contactItem);
		}

        LinearLayout resultPlainLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_plain_layout, null);
		
		TextView plainTv = (TextView)resultPlainLayout.findViewById(R.id.result_text_tv);
		plainTv.setText(scanText);
		
		resultLayout.addView(resultPlainLayout);

	}
	
	/**
	 * Adds a row for each non-empty contact field in a fixed order, with ids 1 to 17 that later
	 * decide the click action. It saves a history record of kind 1 that summarises the first two
	 * rows. It then shows the full title layout with save and share buttons, the rows and the raw
	 * text. When no field is set, the summary stays null and no rows are shown.
	 */
	private void showContactResult(){

	    if (!TextUtils.isEmpty(contactName)) {
	    	MenuItem contactNameItem = new MenuItem(1, getString(R.string.str_contact_result_name), contactName, getResources().getDrawable(R.drawable.qr_user));
	    	resultItems.add(contactNameItem);
	    }
	    
	    if (!TextUtils.isEmpty(displayName)) {
	    	MenuItem displayNameItem = new MenuItem(2, getString(R.string.str_contact_result_display_name), displayName, getResources().getDrawable(R.drawable.qr_user));
			resultItems.add(displayNameItem);
	    }
	    
	    // phoneNumber is set only by the library parser. When it is set, the list from parseMeCard
	    // is not shown; otherwise each entry in that list gets its own row.
	    if (!TextUtils.isEmpty(phoneNumber)) {
	    	MenuItem phoneItem = new MenuItem(3, getString(R.string.str_contact_result_phone), phoneNumber, getResources().getDrawable(R.drawable.qr_call));
			resultItems.add(phoneItem);	    	
	    } else if(phoneNumbers.size()>0){
	    	for(int i=0;i<phoneNumbers.size();i++){
	    		String phone = (String)phoneNumbers.get(i);
	        	MenuItem phoneItem = new MenuItem(3, getString(R.string.str_contact_result_phone), phone, getResources().getDrawable(R.drawable.qr_call));
				resultItems.add(phoneItem);
	    	}
	    }
	    
	    if (!TextUtils.isEmpty(workPhone)) {
	    	MenuItem workPhoneItem = new MenuItem(4, getString(R.string.str_contact_result_workphone), workPhone, getResources().getDrawable(R.drawable.qr_call));
			resultItems.add(workPhoneItem);
	    }
	    
	    if (!TextUtils.isEmpty(homePhone)) {
	    	MenuItem homePhoneItem = new MenuItem(5, getString(R.string.str_contact_result_homephone), homePhone, getResources().getDrawable(R.drawable.qr_call));
			resultItems.add(homePhoneItem);
	    }
	    
	    if (!TextUtils.isEmpty(cellPhone)) {
	    	MenuItem cellPhoneItem = new MenuItem(6, getString(R.string.str_contact_result_cellphone), cellPhone, getResources().getDrawable(R.drawable.qr_mobile));
			resultItems.add(cellPhoneItem);
	    }
	    
	    if (!TextUtils.isEmpty(faxNumber)) {
	    	MenuItem faxItem = new MenuItem(7, getString(R.string.str_contact_result_fax), faxNumber, getResources().getDrawable(R.drawable.qr_print));
			resultItems.add(faxItem);
	    }
	    
	    if (!TextUtils.isEmpty(email)) {
	    	MenuItem emailItem = new MenuItem(8, getString(R.string.str_contact_result_email), email, getResources().getDrawable(R.drawable.qr_mail));
			resultItems.add(emailItem);
	    }
	    
	    if (!TextUtils.isEmpty(website)) {
	    	MenuItem websiteItem = new MenuItem(9, getString(R.string.str_contact_website), website, getResources().getDrawable(R.drawable.qr_explore));
			resultItems.add(websiteItem);
	    }
	    
	    if (!TextUtils.isEmpty(organization)) {
	    	MenuItem orgItem = new MenuItem(10, getString(R.string.str_contact_organization), organization, getResources().getDrawable(R.drawable.qr_goto));
			resultItems.add(orgItem);
	    }
	    
	    if (!TextUtils.isEmpty(jobTitle)) {
	    	MenuItem titleItem = new MenuItem(11, getString(R.string.str_contact_title), jobTitle, getResources().getDrawable(R.drawable.qr_input));
			resultItems.add(titleItem);
	    }
	    
	    if (!TextUtils.isEmpty(address)) {
	    	MenuItem addressItem = new MenuItem(12, getString(R.string.str_contact_address), address, getResources().getDrawable(R.drawable.qr_action));
			resultItems.add(addressItem);
	    }
	    
	    if (!TextUtils.isEmpty(workAddress)) {
	    	MenuItem workAddressItem = new MenuItem(13, getString(R.string.str_contact_result_workaddr), workAddress, getResources().getDrawable(R.drawable.qr_action));
			resultItems.add(workAddressItem);
	    }
	    
	    if (!TextUtils.isEmpty(homeAddress)) {
	    	MenuItem homeAddressItem = new MenuItem(14, getString(R.string.str_contact_result_homeaddr), homeAddress, getResources().getDrawable(R.drawable.qr_action));
			resultItems.add(homeAddressItem);
	    }
	    
	    if (!TextUtils.isEmpty(photoUrl)) {
	    	MenuItem photoItem = new MenuItem(15, getString(R.string.str_contact_photo), photoUrl, getResources().getDrawable(R.drawable.qr_image));
			resultItems.add(photoItem);
	    }
	    
	    if (!TextUtils.isEmpty(birthday)) {
	    	MenuItem bdayItem = new MenuItem(16, getString(R.string.str_contact_birthday), birthday, getResources().getDrawable(R.drawable.qr_gift));
			resultItems.add(bdayItem);
	    }
	    
	    if (!TextUtils.isEmpty(note)) {
	    	MenuItem noteItem = new MenuItem(17, getString(R.string.str_contact_note), note, getResources().getDrawable(R.drawable.qr_notes));
			resultItems.add(noteItem);
	    }
	    
	    // Example: a name Li and a cell phone 139 give the name title plus Li, a newline, then the
	    // cell phone title plus 139.
	    String resultValue = null;
	    if(resultItems.size()>=2){
	    	resultValue = ((MenuItem)resultItems.get(0)).getTitle() + ((MenuItem)resultItems.get(0)).getSubtitle() + "\n"
	    				+ ((MenuItem)resultItems.get(1)).getTitle() + ((MenuItem)resultItems.get(1)).getSubtitle() ;
	    }else if(resultItems.size()==1){
	    	resultValue = ((MenuItem)resultItems.get(0)).getTitle() + ((MenuItem)resultItems.get(0)).getSubtitle();
	    }
	    
		// save the scan record
		BarcodeCacheManager cm = new BarcodeCacheManager();
	    cm.saveHistory(new ScanRecord( 1, scanText, resultValue, "", this.session, "", -1, "", "", "", ""));
	    
		LinearLayout resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLayout.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
        LinearLayout resultTitleLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_full_title_layout, null);

		TextView tagScanDate = (TextView)resultTitleLayout.findViewById(R.id.result_scan_date_tv);
		tagScanDate.setText(scanDate);
		
		ImageView thumbnail = (ImageView)resultTitleLayout.findViewById(R.id.result_thumbnail_iv);

		cachedBitmap = BarcodeCacheManager.getInstance().loadBitmap(QRApplication.getInstance().getFMUtil().getMD5Str(scanText));

		if(cachedBitmap == null){
			cachedBitmap = imageProvider.getBitmap(R.drawable.no_photo);
			thumbnail.setImageBitmap(cachedBitmap);
		}else{
			thumbnail.setImageBitmap(cachedBitmap);
		}
        
        // buttons
		LinearLayout saveButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_save_layout);
        LinearLayout shareButton = (LinearLayout)resultTitleLayout.findViewById(R.id.result_share_layout);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        resultLayout.addView(resultTitleLayout);
		
		for(int i=0;i<resultItems.size();i++){
			MenuItem item = (MenuItem)resultItems.get(i);
			RelativeLayout contactItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.result_contact_item_layout, null);
			ImageView iconIv = (ImageView)contactItem.findViewById(R.id.result_action_icon);
			TextView titleTv = (TextView)contactItem.findViewById(R.id.result_action_title);
			TextView subTitleTv = (TextView)contactItem.findViewById(R.id.result_action_sub_title);
			ImageView arrowIv = (ImageView)contactItem.findViewById(R.id.result_action_arrow);
			
			iconIv.setImageDrawable(item.getIcon());

			titleTv.setText(item.getTitle());
			subTitleTv.setText(item.getSubtitle());
			
			if(i == 0){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_top_bg);
				contactItem.setPadding((int)(10*density), (int)(12*density), (int)(5*density), (int)(6*density));
			}else if(i == resultItems.size()-1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_bottom_bg);
				contactItem.setPadding((int)(10*density), (int)(6*density), (int)(5*density), (int)(10*density));
			}else{
				contactItem.setBackgroundResource(R.drawable.result_contact_item_middle_bg);
				contactItem.setPadding((int)(10*density), (int)(7*density), (int)(5*density), (int)(7*density));
			}

			if(resultItems.size() == 1){
				contactItem.setBackgroundResource(R.drawable.result_contact_item_single_bg);
				contactItem.setPadding((int)(10*density), (int)(10*density), (int)(5*density), (int)(10*density));
			}
			
			// Phone rows (ids 3 to 6) get action 1, e-mail gets action 3, and website and photo
			// rows get action 2, each with an arrow. All other rows have no arrow and no listener.
			if(item.getId() == 3 || item.getId() == 4 || item.getId() == 5 || item.getId() == 6){
				arrowIv.setVisibility(View.VISIBLE);
				contactItem.setOnClickListener(new ResultActionClickListener(this, 1, item.getSubtitle()));
			}else if(item.getId() == 8){
				arrowIv.setVisibility(View.VISIBLE);
				contactItem.setOnClickListener(new ResultActionClickListener(this, 3, item.getSubtitle()));
			}else if(item.getId() == 9 || item.getId() == 15){
				arrowIv.setVisibility(View.VISIBLE);
				contactItem.setOnClickListener(new ResultActionClickListener(this, 2, item.getSubtitle()));
			}else{
				arrowIv.setVisibility(View.GONE);
			}

			resultLayout.addView(contactItem);
		}

        LinearLayout resultPlainLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.result_plain_layout, null);
		
		TextView plainTv = (TextView)resultPlainLayout.findViewById(R.id.result_text_tv);
		plainTv.setText(scanText);
		
		resultLayout.addView(resultPlainLayout);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        // Returning true consumes the back key, so the activity closes only through
        // unregisterActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	unregisterActivity();
            return flag;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

	/**
	 * Handles the title bar buttons and the views inflated by the show methods. Which of copy,
	 * save or about exists depends on the layout that the chosen show method inflated.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			unregisterActivity();
			break;
		case R.id.scan_btn:
			// With fromSource 1 the scan button only closes this screen. Any other value,
			// including -1 when the extra was missing, opens QRCaptureActivity with the SCAN
			// action.
			if(fromSource == 1){
				unregisterActivity();
			}else{
	            Intent intent = new Intent(this, QRCaptureActivity.class);
	            intent.setAction("com.google.zxing.client.android.SCAN");
	            startActivity(intent);
			}
			
			break;
        case R.id.result_share_layout:
        	String[] items = new String[] {getString(R.string.share_sms), getString(R.string.share_email)};
        	
        	// The cancel button has no listener, so it only dismisses the dialog; picking an item
        	// goes to ShareDialogListener.
        	new AlertDialog.Builder(ResultQRCodeActivity.this)
        		.setTitle(getString(R.string.result_dialog_share_title))
        		.setPositiveButton(getString(R.string.result_dialog_cancel_label), null)
        		.setItems(items,new ShareDialogListener(ResultQRCodeActivity.this))
        		.create()
        		.show();
        	break;
		case R.id.go_about_layout:
			Intent goAboutIntent = new Intent(ResultQRCodeActivity.this, QRWebviewActivity.class);
			goAboutIntent.putExtra("url", "http://page.example/help/Train_ticket.htm");
			startActivity(goAboutIntent);
			break;
		case R.id.result_copy_layout:
			ClipboardManager cbManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is trimmed of surrounding whitespace; the text on screen is not.
			cbManager.setText(scanText.trim());
			Toast.makeText(ResultQRCodeActivity.this, getString(R.string.str_message_copysuc), Toast.LENGTH_SHORT).show();
			break;
		case R.id.result_save_layout:
			{
				// Each setType call replaces the previous type, so the intent carries the
				// raw_contact directory type.
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				
				// The display name wins over the structured name, and no name extra is sent when
				// both are empty.
				String name = displayName;
				if(TextUtils.isEmpty(displayName))
					name = contactName;
				if(!TextUtils.isEmpty(name))
					intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
				
				if(!TextUtils.isEmpty(cellPhone)){
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, cellPhone);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				}
					
				// The secondary slot, typed as home, takes the first value that is set: homePhone,
				// then phoneNumber, then the last MECARD number. The cell phone uses the primary
				// slot and the work phone the tertiary one.
				if(!TextUtils.isEmpty(homePhone)){
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, homePhone);
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				}else if(!TextUtils.isEmpty(phoneNumber)){
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phoneNumber);
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				}else if(phoneNumbers.size()>0){
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, (String)phoneNumbers.get(phoneNumbers.size()-1));
					intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				}
				
				if(!TextUtils.isEmpty(workPhone)){
					intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, workPhone);
					intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				}
				
				if(!TextUtils.isEmpty(email))
					intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
				
				// Only one postal address fits, chosen in this order: address, then home address,
				// then work address.
				String addr = null;
				if(!TextUtils.isEmpty(address))
					addr = address;
				else if(!TextUtils.isEmpty(homeAddress))
					addr = homeAddress;
				else if(!TextUtils.isEmpty(workAddress))
					addr = workAddress;
				
				if(!TextUtils.isEmpty(addr))
					intent.putExtra(ContactsContract.Intents.Insert.POSTAL, addr);
					
				if(!TextUtils.isEmpty(organization))
					intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organization);
				
				if(!TextUtils.isEmpty(jobTitle))
					intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
			
				if(!TextUtils.isEmpty(note))
					intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
					
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
    /**
     * Closes the screen through the application object; this is the counterpart of addActivity in
     * onCreate and is used by the back key, the back button and the scan button.
     */
    private void unregisterActivity()
    {
    	QRApplication.getInstance().finishActivity(this);
    }
}
