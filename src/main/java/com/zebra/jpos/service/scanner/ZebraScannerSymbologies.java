package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a mapping of Zebra barcode symbology types to UPOS barcode symbology types.
 */
public class ZebraScannerSymbologies{


	/**
	 * Filled only in the static block below. Keys are Zebra ST_ values and values are the custom
	 * type names passed to ZebraCustomScanDataType.
	 */
	static final Map<Integer, String> ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES = new HashMap<Integer,String>();

	/* Zebra symbology values */
	public static final int ST_NOT_APP = 0;
	public static final int ST_CODE_39 = 1;
	public static final int ST_CODABAR = 2;
	public static final int ST_CODE_128 = 3;
	public static final int ST_D2OF5 = 4;
	public static final int ST_IATA = 5;
	public static final int ST_I2OF5 = 6;
	public static final int ST_CODE93 = 7;
	public static final int ST_UPCA = 8;
	public static final int ST_UPCE0 = 9;
	public static final int ST_EAN8 = 10;
	public static final int ST_EAN13 = 11;
	public static final int ST_CODE11 = 12;
	public static final int ST_CODE49 = 13;
	public static final int ST_MSI = 14;
	public static final int ST_EAN128 = 15;
	public static final int ST_UPCE1 = 16;
	public static final int ST_PDF417 = 17;
	public static final int ST_CODE16K = 18;
	public static final int ST_C39FULL = 19;
	public static final int ST_UPCD = 20;
	public static final int ST_TRIOPTIC = 21;
	public static final int ST_BOOKLAND = 22;
	public static final int ST_COUPON = 23;
	public static final int ST_NW7 = 24;
	public static final int ST_ISBT128 = 25;
	public static final int ST_MICRO_PDF = 26;
	public static final int ST_DATAMATRIX = 27;
	public static final int ST_QR_CODE = 28;
	public static final int ST_MICRO_PDF_CCA = 29;
	public static final int ST_POSTNET_US = 30;
	public static final int ST_PLANET_CODE = 31;
	public static final int ST_CODE_32 = 32;
	public static final int ST_ISBT128_CON = 33;

	public static final int ST_JAPAN_POSTAL = 34;
	public static final int ST_AUS_POSTAL = 35;
	public static final int ST_DUTCH_POSTAL = 36;
	public static final int ST_MAXICODE = 37;
	public static final int ST_CANADIN_POSTAL = 38;
	public static final int ST_UK_POSTAL = 39;
	public static final int ST_MACRO_PDF = 40;
	public static final int ST_FR_LOT = 42;
	public static final int ST_MICRO_QR_CODE = 44;
	public static final int ST_AZTEC = 45;
	public static final int ST_RSS14 = 48;
	public static final int ST_RSS_LIMITET = 49;
	public static final int ST_RSS_EXPANDED = 50;
	public static final int ST_PARAMETER = 51;
	public static final int ST_4STATE_US = 52;
	public static final int ST_4STATE_US4 = 53;
	public static final int ST_ISSN = 54;
	public static final int ST_SCANLET = 55;
	public static final int ST_CUECODE = 56;
	public static final int ST_MATRIX2OF5 = 57;


	// sub type 2
	public static final int ST_UPCA_2 = 72;
	/**
	 * Each sub type 2 value is the base value plus 64. For example, ST_UPCA 8 + 64 = 72 and
	 * ST_UPCE1 16 + 64 = 80.
	 */
	public static final int ST_UPCE0_2 = 73;
	public static final int ST_EAN8_2 = 74;
	public static final int ST_EAN13_2 = 75;
	public static final int ST_UPCE1_2 = 80;
	public static final int ST_CCA_EAN128 = 81;
	public static final int ST_CCA_EAN13 = 82;
	public static final int ST_CCA_EAN8 = 83;
	public static final int ST_CCA_RSS_EXPANDED = 84;
	public static final int ST_CCA_RSS_LIMITED = 85;
	public static final int ST_CCA_RSS14 = 86;
	public static final int ST_CCA_UPCA = 87;
	public static final int ST_CCA_UPCE =88;
	public static final int ST_CCC_EAN128 = 89;
	public static final int ST_TLC39 = 90;

	public static final int ST_CCB_EAN128 = 97;
	public static final int ST_CCB_EAN13 = 98;
	public static final int ST_CCB_EAN8 = 99;
	public static final int ST_CCB_RSS_EXPANDED = 100;
	public static final int ST_CCB_RSS_LIMITED = 101;
	public static final int ST_CCB_RSS14 = 102;
	public static final int ST_CCB_UPCA = 103;
	public static final int ST_CCB_UPCE = 104;
	public static final int ST_SIGNATURE_CAPTURE = 105;
	public static final int ST_MOA = 106;
	public static final int ST_PDF417_PARAMETER = 112;
	public static final int ST_CHINESE2OF5 = 114;
	public static final int ST_KOREAN2OF5 = 115;
	public static final int ST_DATAMATRIX_PARAMETER = 116;
	public static final int ST_CODEZ = 117;



	// sub type 5

	public static final int ST_UPCA_5 = 136;
	/**
	 * Each sub type 5 value is the base value plus 128. For example, ST_UPCE0 9 + 128 = 137 and
	 * ST_UPCA 8 + 128 = 136.
	 */
	public static final int ST_UPCE0_5 = 137;
	public static final int ST_EAN8_5 = 138;
	public static final int ST_EAN13_5 = 139;
	public static final int ST_UPCE1_5 = 144;
	public static final int ST_MACRO_MICRO_PDF = 154;

	public static final int ST_OCRB = 160;
	public static final int ST_OCR = 161;
	public static final int ST_PARSED_DL = 177;
	public static final int ST_PARSED_UID = 178;
	public static final int ST_PARSED_NDC = 179;
	public static final int ST_DATABAR_COUPON = 180;
	public static final int ST_ISO15434 = 181;
	public static final int ST_PARSED_XML = 182;
	public static final int ST_HAN_XIN_CODE = 183;
	public static final int ST_CALIBRATION = 192;

	public static final int ST_GS1_DATAMATRIX = 193;
	public static final int ST_GS1_QR = 194;

	public static final int ST_MAILMARK = 195;
	public static final int ST_DOTCODE = 196;
	public static final int ST_PSTAGE = 197;

	/**
	 * 0xc6
	 */
	public static final int ST_MULTICODE = 198;
	public static final int ST_UK_PLESSEY = 199;

	/**
	 * 0xc8
	 */
	public static final int ST_GRID_MATRIX = 0xc8;

	/**
	 * 0xc9
	 */
	public static final int ST_HP_LINK = 0xc9;

	public static final int ST_UDI_CODE = 204;

	/**
	 * 0xce
	 */
	public static final int ST_DIGIMARC_NATIVE = 0xce;



	public static final int ST_RFID_RAW = 224;
	public static final int ST_RFID_URI = 225;

	static {
		// ST_RFID_URI has no switch case, so without a configured custom value it always maps to
		// 501.
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_RFID_RAW, "ZEBRA_RFID_RAW");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_RFID_URI, "ZEBRA_RFID_URI");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_MULTICODE, "ZEBRA_MULTICODE");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_UDI_CODE, "ZEBRA_UDI_CODE");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_PARSED_DL, "ZEBRA_PARSED_DL");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_PARSED_UID, "ZEBRA_PARSED_UID");
		ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.put(ST_DIGIMARC_NATIVE, "ZEBRA_DIGIMARC_NATIVE");
	}


	/**
	 * Returns a UPOS symbology type associated with Zebra symbology type represented by the specified
	 * <code>nBarCodeType</code>.
	 *
	 * @param nBarCodeType Zebra symbology type.
	 *
	 * @return Corresponding UPOS symbology type if available, or 501 otherwise.
	 */
	public static int getUPOSSymbology(int nBarCodeType, Object token) {

		// Element 0 is normally getStackTrace itself, so element 1 names this method. This walks
		// the stack on every call, once per decoded barcode.
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		// The '+' entry line pairs with the '-' exit line before the return. Both carry the token
		// so concurrent calls can be told apart.
		JCoreLogger.Log('+', methodName, false, new Object[]{token, "zebraSymbology: " + nBarCodeType});
		// 501 is the result for every type that has no mapping: unknown values, the cases below
		// that only break, and ST_RFID_URI, which has no case. Only ST_NOT_APP gives 0.
		int uposSymbology = 501;

		// Java rejects duplicate case labels, so a new ST_ constant must not reuse a value already
		// handled here, including the hex ones (0xc8 is 200, 0xc9 is 201, 0xce is 206).
		switch (nBarCodeType) {
			case ST_NOT_APP:
				/* Could not decode */
				uposSymbology = 0;
				break;
			case ST_CODE_39:
				/* Code 39 */
				uposSymbology = 108;
				break;

			case ST_CODABAR:
				/* Codabar */
				uposSymbology = 107;
				break;

			case ST_CODE_128:
				/* Code 128 */
				uposSymbology = 110;
				break;

			case ST_D2OF5:
				/* D 2 of 5 */
				uposSymbology = 105;
				break;

			// Cases that only break keep the 501 default. They are listed so every known Zebra
			// type appears here.
			case ST_IATA:
				/* IATA */
				break;

			case ST_I2OF5:
				/* Interleaved 2 of 5 */
				uposSymbology = 106;
				break;

			case ST_CODE93:
				/* Code 93 */
				uposSymbology = 109;
				break;

			case ST_UPCA:
				/* UPCA-A */
				uposSymbology = 101;
				break;

			// Falls through, so UPC-E0 and UPC-E1 both give 102.
			case ST_UPCE0:
				/* UPC-E0 */
			case ST_UPCE1:
				/* UPC-E1 */
				uposSymbology = 102;
				break;

			case ST_EAN8:
				/* EAN 8 */
				uposSymbology = 103;
				break;

			// Falls through, so EAN 13 and ISSN both give 104.
			case ST_EAN13:
				/* EAN 13 */
			case ST_ISSN:
				/* ISSN */
				uposSymbology = 104;
				break;

			case ST_CODE11:
				/* Code 11 */
				uposSymbology = 142;
				break;

			case ST_CODE49:
				/* Code 49 */
				uposSymbology = 210;
				break;

			case ST_MSI:
				/* MSI */
				uposSymbology = 143;
				break;

			case ST_EAN128:
				/* EAN 128 */
				uposSymbology = 120;
				break;

			case ST_PDF417:
				/* PDF 417 */
				uposSymbology = 201;
				break;

			case ST_CODE16K:
				/* Code 16K */
				uposSymbology = 211;
				break;

			// Full ASCII Code 39 gives the same 108 as plain Code 39, so callers cannot tell them
			// apart by this value.
			case ST_C39FULL:
				/* Code 39 Full ASCII */
				uposSymbology = 108;
				break;

			case ST_UPCD:
				/* UPC D */
				uposSymbology = 113;
				break;

			case ST_TRIOPTIC:
				/* Trioptic */
				uposSymbology = 140;
				break;

			// 119 is also the value for EAN 13 with 2 or 5 supplement digits below.
			case ST_BOOKLAND:
				/* Bookland EAN13 */
				uposSymbology = 119;
				break;

			case ST_COUPON:
				/* Coupon code */
				break;

			case ST_NW7:
				/* NW7 */
				break;

			case ST_ISBT128:
				/* ISBT 128 */
				uposSymbology = 141;
				break;

			case ST_MICRO_PDF:
				/* Micro PDF */
				uposSymbology = 207;
				break;

			case ST_DATAMATRIX:
				/* Data Matrix */
				uposSymbology = 203;
				break;

			case ST_QR_CODE:
				/* QR code */
				uposSymbology = 204;
				break;

			case ST_MICRO_PDF_CCA:
				/* Micro PDF with linear component */
				break;

			case ST_POSTNET_US:
				/* POSTNET (US) */
				uposSymbology = 312;
				break;

			case ST_PLANET_CODE:
				/* PLANET code */
				uposSymbology = 311;
				break;

			case ST_CODE_32:
				/* Code 32 */
				uposSymbology = 138;
				break;

			// The concatenated form shares 141 with plain ISBT 128.
			case ST_ISBT128_CON:
				/* ISBT 128 Concatenated */
				uposSymbology = 141;
				break;

			case ST_JAPAN_POSTAL:
				/* Japan postal */
				uposSymbology = 306;
				break;

			case ST_AUS_POSTAL:
				/* AUS postal */
				uposSymbology = 301;
				break;

			case ST_DUTCH_POSTAL:
				/* Dutch postal */
				uposSymbology = 304;
				break;

			case ST_MAXICODE:
				/* Maxicode */
				uposSymbology = 202;
				break;

			case ST_CANADIN_POSTAL:
				/* Canadian postal */
				uposSymbology = 302;
				break;

			case ST_UK_POSTAL:
				/* UK postal */
				uposSymbology = 309;
				break;

			case ST_MACRO_PDF:
				/* Macro PDF */
				break;

			case ST_FR_LOT:
				/* French lot */
				break;

			case ST_MICRO_QR_CODE:
				/* Micro QR code */
				uposSymbology = 205;
				break;

			case ST_AZTEC:
				/* Aztec code */
				uposSymbology = 206;
				break;

			case ST_RSS14:
				/* RSS 14 */
				uposSymbology = 131;
				break;

			case ST_RSS_LIMITET:
				/* RSS Limited */
				break;

			case ST_RSS_EXPANDED:
				/* RSS Expanded */
				uposSymbology = 132;
				break;

			case ST_PARAMETER:
				/* Parameter barcode */
				break;

			case ST_4STATE_US:
				/* 4 state US */
				break;

			case ST_4STATE_US4:
				/* 4 state US - 4 bar */
				break;

			case ST_SCANLET:
				/* Scanlet Imaging */
				break;

			case ST_CUECODE:
				/* Cuecode */
				break;

			case ST_MATRIX2OF5:
				/* Matrix 2 of 5 */
				uposSymbology = 136;
				break;

			case ST_UPCA_2:
				/* UPC A with 2 digits */
				uposSymbology = 111;
				break;

			// All four UPC-E supplement variants fall through to 112, whatever the sub type.
			case ST_UPCE0_2:
				/* UPC E0 with 2 digits */
			case ST_UPCE1_2:
				/* UPC E1 with 2 digits */
			case ST_UPCE1_5:
				/* UPC E1 with 5 digits */
			case ST_UPCE0_5:
				/* UPC E0 with 5 digits */
				uposSymbology = 112;
				break;

			// Both EAN 8 supplement variants give 118.
			case ST_EAN8_2:
				/* EAN/JAN 8 with 2 digits */
			case ST_EAN8_5:
				/* EAN 8 with 5 digits */
				uposSymbology = 118;
				break;

			case ST_EAN13_5:
				/* EAN/JAN 13 with 5 digits */
			case ST_EAN13_2:
				/* EAN/JAN 13 with 2 digits */
				uposSymbology = 119;
				break;

			// Every CC-A composite gives 151 regardless of its linear part. The CC-B group below
			// gives 152, and CC-C gives 153.
			case ST_CCA_EAN128:
				/* EAN/UCC 128 with CCA */
			case ST_CCA_EAN13:
				/* EAN 13 with CCA */
			case ST_CCA_EAN8:
				/* EAN 8 with CCA */
			case ST_CCA_RSS_EXPANDED:
				/* RSS Expanded with CCA */
			case ST_CCA_RSS_LIMITED:
				/* RSS Limited with CCA */
			case ST_CCA_RSS14:
				/* RSS 14 with CCA */
			case ST_CCA_UPCA:
				/* UPC A with CCA */
			case ST_CCA_UPCE:
				/* UPC E with CCA */
				uposSymbology = 151;
				break;

			case ST_CCC_EAN128:
				/* EAN/UCC 128 with CCC */
				uposSymbology = 153;
				break;

			case ST_TLC39:
				/* TLC39 */
				uposSymbology = 154;
				break;

			case ST_CCB_EAN128:
				/* EAN/UCC 128 with CCB */
			case ST_CCB_EAN13:
				/* EAN 13 with CCB */
			case ST_CCB_EAN8:
				/* EAN 8 with CCB */
			case ST_CCB_RSS_EXPANDED:
				/* RSS Expanded with CCB */
			case ST_CCB_RSS_LIMITED:
				/* RSS Limited with CCB */
			case ST_CCB_RSS14:
				/* RSS 14 with CCB */
			case ST_CCB_UPCA:
				/* UPC A with CCB */
			case ST_CCB_UPCE:
				/* UPC E with CCB */
				uposSymbology = 152;
				break;

			case ST_SIGNATURE_CAPTURE:
				/* Signature capture */
				break;

			case ST_MOA:
				/* MOA string */
				break;

			case ST_PDF417_PARAMETER:
				/* Parameter PDF 417 */
				break;

			case ST_CHINESE2OF5:
				/* Chinese 2 of 5 */
				break;

			case ST_KOREAN2OF5:
				/* Korean 2 of 5 */
				break;

			case ST_DATAMATRIX_PARAMETER:
				/* Parameter Data Matrix */
				break;

			case ST_CODEZ:
				/* Code Z */
				break;

			// The 5-digit UPC-A supplement shares 111 with the 2-digit one.
			case ST_UPCA_5:
				/* UPC A with 5 digits */
				uposSymbology = 111;
				break;

			case ST_MACRO_MICRO_PDF:
				/* Macro Micro PDF */
				break;

			case ST_OCRB:
				/* OCR B */
				uposSymbology = 122;
				break;

			case ST_OCR:
				/* OCR */
				uposSymbology = 121;
				break;

			case ST_PARSED_DL:
				/* Parsed Driver License */
				break;

			case ST_PARSED_UID:
				/* Parsed Unique Identification */
				break;

			case ST_PARSED_NDC:
				/* Parsed NDC */
				break;

			case ST_DATABAR_COUPON:
				/* Databar coupon */
				break;

			case ST_ISO15434:
				/* ISO 15434 */
				break;

			case ST_PARSED_XML:
				/* Parsed XML */
				break;

			case ST_HAN_XIN_CODE:
				/* Han Xin */
				uposSymbology = 215;
				break;

			case ST_CALIBRATION:
				/* calibration */
				break;

			case ST_GS1_DATAMATRIX:
				/* GS1 DATAMATRIX */
				uposSymbology = 208;
				break;


			case ST_GS1_QR:
				/* GS1 QR */
				uposSymbology = 209;
				break;

			case ST_MAILMARK:
				/* Mailmark */
				break;

			case ST_DOTCODE:
				/* dotcode */
				break;

			case ST_PSTAGE:
				/* Postage symbology */
				break;

			case ST_MULTICODE:
				/* Multicode */
				break;

			case ST_UK_PLESSEY:
				/* UK_PLESSEY */
				uposSymbology = 144;
				break;

			case ST_GRID_MATRIX:
				/* GRID MATRIX */
				break;

			case ST_HP_LINK:
				/* HP LINK */
				break;

			case ST_UDI_CODE:
				/* UDI CODE */
				break;

			case ST_RFID_RAW:
				/* RFID */
				break;

			// Values with no case, including the gaps in the numbering such as 41 and 43, keep
			// 501.
			default:
				break;
		}

		// A configured Zebra custom scan data type overrides the mapping above
		String zebraCustomScanDataType = ZEBRA_CUSTOM_SYMBOLOGY_PROPERTY_NAMES.get(nBarCodeType);
		// Only the seven types put into the map in the static block reach this lookup; every other
		// type returns the switch result unchanged.
		if (zebraCustomScanDataType != null) {
			int zebraCustomSymbology = ZebraCustomScanDataType.getZebraCustomScanDataTypeValue(zebraCustomScanDataType, token);
			// A negative result leaves the switch's value in place, so a custom type that is not
			// set up falls back to the mapping above, or to 501 when the switch has no mapping.
			if (zebraCustomSymbology >= 0) {
				uposSymbology = zebraCustomSymbology;
			}
		}
		// Logs the final value after any custom override, not the switch result.
		JCoreLogger.Log('-', methodName, false, new Object[]{token, "uposSymbology: " + uposSymbology});
		return uposSymbology;
	}
}
