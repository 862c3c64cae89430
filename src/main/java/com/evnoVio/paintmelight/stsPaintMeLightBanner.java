/*
 * Places an AdMob banner into a given LinearLayout and gets its ad unit id by Base64-decoding
 * characters held in instance fields. The constructor only stores the context and layout.
 * CreateBan must be called afterward to build the AdView, attach it and request an ad. It calls
 * NaydiKluch, which joins the parts in a fixed order and passes them through decodeString. The
 * static encodeTable and decodeTable are shared by all instances and back the decoder.
 */
package com.evnoVio.paintmelight;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class stsPaintMeLightBanner {

	/**
	 * Single-character parts read only by NaydiKluch, which joins them in its own interleaved
	 * order rather than field-number order.
	 */
	String keyPart1 = "Y",keyPart2 = "E",keyPart3 = "Y",keyPart4 = "B",keyPart5 = "L",keyPart6 = "B",keyPart7 = "Y",keyPart8 = "0",keyPart9 = "O",keyPart10 = "M",keyPart11 = "N",
			keyPart12 = "k",keyPart13 = "N",keyPart14 = "I",keyPart15 = "N",keyPart16 = "Y",keyPart17 = "N",keyPart18 = "U",keyPart19 = "L",keyPart20 = "Y",keyPart21 = "N",
			keyPart22 = "Q",keyPart23 = "M",keyPart24 = "E",keyPart25 = "M",keyPart26 = "M",keyPart27 = "2",keyPart28 = "t",keyPart29 = "X",keyPart30 = "w",keyPart31 = "X",keyPart32 = "1",
			keyPart33 = "i",keyPart34 = "5",keyPart35 = "T",keyPart36 = "3",keyPart37 = "z",keyPart38 = "0",keyPart39 = "j",keyPart40 = "0",keyPart41 = "z",keyPart42 = "4",
			keyPart43 = "z",keyPart44 = "g",keyPart45 = "S",keyPart46 = "4",keyPart47 = "z",keyPart48 = "5",keyPart49 = "3",keyPart50 = "z",keyPart51 = "1",keyPart52 = "D",
			keyPart53 = "4",keyPart54 = "r",keyPart55 = "j",keyPart56 = "=";
	

	private LinearLayout BannerLay;
	private AdView adView;
	private Context cnt;

	/**
	 * Standard Base64 alphabet in value order: A–Z give 0–25, a–z 26–51, digits 52–61, then '+' 62
	 * and '/' 63, so each index is the 6-bit value of its character.
	 */
	private static char[] encodeTable = new char[64];
	static
	{
	    int i = 0;
	    for (char C = 'A'; C <= 'Z'; C++) encodeTable[i++] = C;
	    for (char C = 'a'; C <= 'z'; C++) encodeTable[i++] = C;
	    for (char C = '0'; C <= '9'; C++) encodeTable[i++] = C;
	    encodeTable[i++] = '+';
	    encodeTable[i++] = '/';
	}

	private static byte decodeTable[] = null;
	/**
	 * Must stay after the encodeTable block, since static initializers run in source order and
	 * this one reads encodeTable; entries for characters outside the alphabet stay -1.
	 */
	static
	{
	    decodeTable = new byte[128];

	    for (int i = 0; i<decodeTable.length; i++)
	        decodeTable[i] = -1;

	    for (byte i = 0; i<64; i++)
	        decodeTable[ encodeTable[i] ] = i;
	}
	
	
	public stsPaintMeLightBanner(Context context, LinearLayout BannerLayOne) {
		cnt = context;
		BannerLay = BannerLayOne; 			
	}	
		
	
    /**
     * Builds a standard-size banner, adds it to the layout and requests an ad; the emulator and
     * the one listed device are registered as test devices, so they receive test ads.
     */
    void CreateBan(){    
    	try{
	        // Create the AdView
	        adView = new AdView(cnt);
	        
	        adView.setAdUnitId(NaydiKluch());
	        adView.setAdSize(AdSize.BANNER);
	        // Add the AdView to the view hierarchy.
	        BannerLay.addView(adView);
	        
	        AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("BB2346D3BC7FFB55E5B2BB5161209DFD")
			.build();
	        
	        // Initiate a generic request to load it with an ad
	        adView.loadAd(adRequest);
	        
	        // Set an AdListener for the AdView
	        adView.setAdListener(new AdListener() {
	            
	            @Override
	            public void onAdLeftApplication() {
	            }
	
	            @Override
	            public void onAdClosed() {
	            }
	           
	            @Override
	            public void onAdFailedToLoad(
	                    int errorCode) {
	                StringBuilder message = new StringBuilder(
	                        "onAdFailedToLoad: ");
	                message.append(getErrorReason(errorCode));
	            }
	
	            @Override
	            public void onAdLoaded() {
	            }
	
	            @Override
	            public void onAdOpened() {
	            }
	        });
    	}catch(Exception e){}    	
    }

    /**
     * Maps the four AdRequest error codes handled here to short text; any other code yields an
     * empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            errorReason = "Internal error";
            break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
            errorReason = "Invalid request";
            break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
            errorReason = "Network Error";
            break;
        case AdRequest.ERROR_CODE_NO_FILL:
            errorReason = "No fill";
            break;
        }
        return errorReason;
    }
    
    public String decodeString(String encodedString)
    {
        // Turns the decoded bytes into text with the platform default charset.
        return(new String(decode(encodedString)));
    }

    public byte[] decode(String encodedString)
    {
        return(decode(encodedString.toCharArray()));
    }

    public byte[] decode(char[] encodedString)
    {
        // Because 3 and 4 share no factor, length*3 is a multiple of 4 exactly when the length is,
        // so this rejects any input not made of whole four-symbol groups.
        int lengthDataBits = encodedString.length*3;
        if (lengthDataBits%4 != 0)
        {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Sequences of "=" at the end are not part of the data
        int len = encodedString.length;
        // Stripping trailing '=' gives the count of data symbols; input made only of padding ends
        // with len 0 and returns an empty array.
        while (len > 0 && encodedString[len-1] == '=')
        {
            len--;
        }

        // Each symbol carries 6 bits, so len symbols give len*6/8 whole bytes; for example, 8
        // symbols ending in one '=' leave len 7 and 7*3/4 = 5 bytes.
        int lengthDataBytes = len*3/4;
        byte decodedData[] = new byte[lengthDataBytes];
        int encodedIndex = 0;
        int dataIndex = 0;

        int[] buffer = new int[4];

        // decode all the bits, one group of four symbols at a time
        while (encodedIndex < len)
        {
            // fill the input buffer, padding with 'A' past the end of the data
            buffer[0] = encodedString[encodedIndex++];
            buffer[1] = encodedString[encodedIndex++];
            if (encodedIndex < len)
            {
                buffer[2] = encodedString[encodedIndex++];
            }
            else
            {
                // 'A' decodes to 0, so a short final group contributes only zero bits.
                buffer[2] = 'A';
            }
            if (encodedIndex < len)
            {
                buffer[3] = encodedString[encodedIndex++];
            }
            else
            {
                buffer[3] = 'A';
            }

            // check for integrity of the data symbols
            // it might be problematic to use decodeTable[buffer[x]] without checking beforehand
            for (int x=0; x<buffer.length; x++)
            {
                // Checked first because decodeTable has only 128 entries; a larger char value
                // would index past its end.
                if (buffer[x] > 127)
                {
                    throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
                }
            }
            int b0 = decodeTable[buffer[0]];
            int b1 = decodeTable[buffer[1]];
            int b2 = decodeTable[buffer[2]];
            int b3 = decodeTable[buffer[3]];

            // A -1 lookup means a character outside the alphabet, including '=' anywhere but the
            // end.
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
            {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Repacks four 6-bit values into three bytes: the first is all of b0 plus the top 2
            // bits of b1, the second is the low 4 bits of b1 plus the top 4 of b2, and the third
            // is the low 2 bits of b2 plus b3.
            int databyte0 = ((b0<<2) | (b1>>>4));
            int databyte1 = (((b1&0xF)<<4) | (b2>>>2));
            int databyte2 = (((b2&3)<<6) | b3);

            decodedData[dataIndex++] = (byte)databyte0;
            // In the 7-symbol example the last group fills indexes 3 and 4, then this check skips
            // its third byte because the array holds 5.
            if (dataIndex < decodedData.length)
            {
                decodedData[dataIndex++] = (byte)databyte1;
            }
            if (dataIndex < decodedData.length)
            {
                decodedData[dataIndex++] = (byte)databyte2;
            }
        }

        return(decodedData);
    }

    
    /**
     * Alternates parts 1 to 26 with parts from 27 onward, giving 52 characters, a multiple of 4 as
     * decode requires, and returns the decoded text used as the ad unit id.
     */
    public String NaydiKluch(){
        return decodeString(keyPart1+keyPart27+keyPart2+keyPart28+keyPart3+keyPart29+keyPart4+keyPart30+keyPart5+keyPart31+keyPart6+keyPart32+keyPart7+keyPart33+
        		keyPart8+keyPart34+keyPart9+keyPart35+keyPart10+keyPart36+keyPart11+keyPart37+keyPart12+keyPart38+keyPart13+keyPart39+keyPart14+keyPart40+keyPart15+
        		keyPart41+keyPart16+keyPart42+keyPart17+keyPart43+keyPart18+keyPart46+keyPart19+keyPart47+keyPart20+keyPart49+keyPart21+keyPart50+keyPart22+keyPart51+
        		keyPart23+keyPart52+keyPart24+keyPart53+keyPart25+keyPart55+keyPart26+keyPart56);
    }
	
}
