/*
 * Validates a client certificate file named docrypt.aes, read from the jar's directory, against a
 * chain whose upper certificates come from a bundled resource and from the certificates that
 * signed the code. getCPVR builds one shared instance on its first call; the constructor loads the
 * client cert, the dcSigner cert and the code-source certs, then runs a PKIX path validation with
 * revocation checks turned off. The other static getters read that shared instance, so they give
 * null or 0 until getCPVR has built it, and getUserEmailCostSNExpire also needs a non-null
 * validation result.
 */
package utils.init;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import resources.Consts;
import resources.Im;

import sun.security.x509.X500Name;

import utils.Base64Coder;
import utils.CdecLogger;

import view.userMsg.Msg;

public final class CertValidator {
	
	public static final String AES_CERT = "docrypt.aes";
	private static CertValidator certValidator;
	/**
	 * This is set as soon as construction starts, so a failed construction is never retried and
	 * later getCPVR calls return null at once.
	 */
	private static boolean certValidatorCtorTried = false;
	private final X509Certificate dcSignerCert, unUsed_CodeSignerCert, caSignerCert, caSubCert, caCert, X509_CLIENT;
	private final CertPathValidatorResult CPV_RESULT;
	private static final Logger log = CdecLogger.getLogger(CertValidator.class);
	
	public static final CertPathValidatorResult getCPVR() {
		// A non-empty "cpvr" system property makes this return null without building the
		// validator.
		if (System.getProperty("cpvr", "").length() > 0) return null;
		
		if (certValidator == null) {
			if (certValidatorCtorTried) return null;
			else try {
				certValidator = new CertValidator();
			} catch (IOException e) {
				log.severe(e.getMessage());
				return null;
			} catch (GeneralSecurityException e) {
				log.severe(e.getMessage());
				return null;
			}
		}
		return certValidator.CPV_RESULT;
	}
	
	
	public static final X509Certificate getCA() {
		if (certValidator == null)return null;
		else return certValidator.caCert;
	}

	// returns CN, STREET, L, serial number, expiry
	public static final String[] getUserEmailCostSNExpire() {
		// Returns null unless validation succeeded; otherwise returns a five-element array built
		// from the client certificate.
		if (certValidator == null || certValidator.CPV_RESULT == null) return null;
		return getCertAttrib(certValidator.X509_CLIENT);
	}
	
	// returns CN, STREET, L, serial number, expiry
	private static final String[] getCertAttrib(X509Certificate x509) {		
		final String [] certAtt = getCertAttrib(x509.getSubjectX500Principal());
		// Date.toString() gives weekday, month, day, time, zone and year separated by spaces, so
		// this keeps the month, the day and the year.
		final String [] expire = x509.getNotAfter().toString().split(" ");
		final String expMDY = expire[1] +" "+ expire[2] +" "+ expire[expire.length-1];
		final String[] retArr = new String[5];
		// The first three slots take CN, STREET and L, slot 3 takes the decimal serial number and
		// slot 4 the expiry text.
		System.arraycopy(certAtt, 0, retArr, 0, certAtt.length);
		retArr[3] = x509.getSerialNumber().toString();
		retArr[4] = expMDY;
		return retArr;
	}

	// returns CN, STREET, L
	private static final String[] getCertAttrib(X500Principal xp) {
		String[] userData = new String[3];
		final String dn = xp.getName();
		Properties dnProps = new Properties();
		try {
			// getName() returns the distinguished name as comma-separated key=value pairs, so
			// putting each pair on its own line lets Properties parse them; an attribute absent
			// from the name leaves a null entry.
			dnProps.load(new StringReader(dn.replaceAll(",", "\n")));
			userData[0] = dnProps.getProperty("CN");
			userData[1] = dnProps.getProperty("STREET");
			userData[2] = dnProps.getProperty("L");
			return userData;
		} catch (IOException e) {
			Msg.error("Can't get key information", "Key Parse Error");
			return null;
		}
	}
	
	private static String getCN(final X500Principal xp) {
		return getCertAttrib(xp)[0];
	}
	
	public static final long getX509ClientSerNum() {
		if (certValidator == null || certValidator.X509_CLIENT == null) return 0;
		return certValidator.X509_CLIENT.getSerialNumber().longValue();
	}
	
	private CertValidator() throws IOException, GeneralSecurityException  {
		certValidatorCtorTried = true;
		// Without a client cert file, construction stops here, before any other certificate is
		// loaded.
		if ((X509_CLIENT = getClientX509()) == null) {
			throw new FileNotFoundException("No Client Key");
		}

		final CertificateFactory cf = CertificateFactory.getInstance("X.509");
		dcSignerCert = (X509Certificate) cf.generateCertificate(
			Im.class.getResourceAsStream("/resources/keystores/dcSigner.cer")
		);
    	// Each certificate that signed the code source of JarReader's class is checked for its
    	// validity period, and an expired or not-yet-valid one throws, so getCPVR returns null.
    	final Certificate[] certs = JarReader.class.getProtectionDomain().getCodeSource().getCertificates();
    	for (final Certificate c :  certs) {
			((X509Certificate) c).checkValidity();
		}
    	
		// Index 0 is skipped; indexes 1 to 3 supply the upper chain certificates and the trust
		// anchor, so at least four code-source certificates must be present.
		unUsed_CodeSignerCert = (X509Certificate) certs[0];
		caSignerCert = (X509Certificate)  certs[1];
		caSubCert = (X509Certificate)  certs[2];
		caCert = (X509Certificate)  certs[3];
		
		CPV_RESULT = validateChain(X509_CLIENT);
	}

	/** Try to read the client certificate docrypt.aes from the jar's directory */
	private static final  X509Certificate getClientX509 () {
		// Backslashes become slashes so the jar's directory is everything before the last slash on
		// any platform.
		final JarReader reader = JarReader.getJarReader();
		String jarPath = reader.getJarFile().getName();
		jarPath = jarPath.replaceAll("\\\\", "/");
		final String jarDir = jarPath.substring(0, jarPath.lastIndexOf('/'));
		log.fine("jarDir: " + jarDir);

		// When docrypt.aes is absent, a different name is opened instead, and a failure to open it
		// leads to the free-version message below; every failure path shows an info message and
		// returns null.
		String x509ClientKey = "NoKeyFile Error - xxx";
		if (new File(jarDir, AES_CERT).exists()) {
			x509ClientKey = AES_CERT;
		}
		final File clientCertFile = new File(jarDir, x509ClientKey);

		try (FileInputStream fis = new FileInputStream(clientCertFile);){
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate x509 = cf.generateCertificate(fis);
			return (X509Certificate) x509;
	 	} catch (FileNotFoundException fnfe) {
			String msg = "<p>Using Free Docrypt (AES not included).  Paid unlocks AES Encryption.</p>" +
				"<p>If inside <span style='font:bold 13pt arial'>USA</span> and you'd like to support us, get <i>paid</i> version at <a href='http://www.vendor.example'><i>vendor.example</i></a></p>"+
				"<p style='font:14pt arial'>(outside <span style='font:bold 13pt arial'>USA</span> ?&ndash;&ensp;sorry we don't have necessary lawyers)</p>"+
				"<p style='margin:24pt 0pt 0pt'>But Free DoCrypt has all tutorials & puzzles, video & book chapter links...</p>"+
				"<p>&ensp;...&amp; DES is likely enough to stop big data from harvesting your little data.</p>"+
				"<p>&ensp;See our <a href='http://www.vendor.example/videosPuzzles.html'>Secret encryption methods and keys</a> video";
				
			Msg.info(msg,"Using Free Version");
		} catch (CertificateException ce) {
			Msg.info("Can't get valid DoCrypt Key from: " + clientCertFile.getAbsolutePath(), "Using Free Version");
		} catch (IOException e) {
			Msg.info("Couldn't close client certificate file." + Consts.NL + Consts.NL + "Should be ok.", 	"Should be OK");
		}
		return null;
		
	}

	/** returns the validation result if the client cert is valid, else null and an info msg is shown to the user */
	private final CertPathValidatorResult validateChain(Certificate clientCert) 
		throws GeneralSecurityException, IOException 
	{
		// PKIX needs the path ordered from the target certificate upward, each certificate issued
		// by the next one; the trust anchor stays out of the path and is supplied separately.
		final List<Certificate> chainToVerify = Arrays.asList(new Certificate[]{
			clientCert, dcSignerCert, caSignerCert, caSubCert
		}); 
		
		// log the cert chain with CN's
   		StringBuilder sb = new StringBuilder();
		sb.append("Begin validate DoCrypt AES enable key:\n");
   		for (Certificate c : chainToVerify) {
   			sb.append(getCN(((X509Certificate) c).getSubjectX500Principal()) +  " isssued by: " +
   				getCN(((X509Certificate) c).getIssuerX500Principal()) 
   				+ "\n"
   			);
   		}
   		log.info(sb.toString() + "\nLearn more about 'Certificate Chaining' in chapter 16");
		
		final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
		final CertPath certPath;
		certPath = certFactory.generateCertPath(chainToVerify);
		log.finest("CertPath built");
		
		// The intermediate certificates are also offered as a cert store for the validator to look
		// up.
		final List<? super Certificate> listCerts = Arrays.asList(new Certificate[]{dcSignerCert, caSignerCert, caSubCert});
		final CollectionCertStoreParameters certStoreParams = new CollectionCertStoreParameters(listCerts);
		final CertStore certStore = CertStore.getInstance("Collection", certStoreParams);
		log.finest("CertStore built");
		
		final TrustAnchor ta = new TrustAnchor(caCert, null);
		final Set<TrustAnchor> trustAnchorSet = Collections.singleton(ta);
		
		// show the trusted CA public key info broken into lines
		final char[] inCh = Base64Coder.encode(caCert.getPublicKey().getEncoded());
		final CharArrayWriter caw = new CharArrayWriter();
		for (int i = 0; i < inCh.length; i++) {
			caw.append(inCh[i]);
			if (i != 0 && i%64 == 0) caw.append("\n");
		}
		log.finest(" with public key\n" + new String(caw.toString()));
		// end show trusted public key info

		CertPathValidator validator;
		validator = CertPathValidator.getInstance("PKIX");
		
		final PKIXParameters pkixParams = new PKIXParameters(trustAnchorSet);
		pkixParams.addCertStore(certStore);
		// No CRL or OCSP checks are made, so validation needs no revocation lists or network
		// access.
		pkixParams.setRevocationEnabled(false); // disable revocation status check
		
		try {
			// On success the client and dcSigner common names are logged and the PKIX result is
			// returned, and the constructor stores it as CPV_RESULT.
			final CertPathValidatorResult result = validator.validate(certPath, pkixParams);
			final String s = X500Name.asX500Name(X509_CLIENT.getSubjectX500Principal()).getCommonName();
			final String dcCn = X500Name.asX500Name(dcSignerCert.getSubjectX500Principal()).getCommonName();
			log.info("Your DoCrypt AES enable key " + s + " is validated (signed) by " + dcCn  +
				"\n\n\t(* * see Personal Info for more and vendor.example * *"+
				"\n\n\t(* * more Certificate Chaining' in chapter 16   * *)"
			);
			return result;
		} catch (CertPathValidatorException e) {
			final String cn =getCN(((X509Certificate) clientCert).getSubjectX500Principal());
			// getIndex() points at the certificate in the path that failed, and its common name is
			// logged; the user is told only DES remains, and null is returned.
			final Certificate c = chainToVerify.get(e.getIndex());
			final String fail = getCN(((X509Certificate) c).getSubjectX500Principal());
			log.severe("Couldn't validate cert " + fail + " with error: " + e.getMessage());
			final String failText = Consts.NL + "The Docrypt Key registered to " + cn + " is not a valid docrypt key." +
					Consts.NL + Consts.NL + "Only DES is available with free version";
			Msg.info(failText, "Using Free Version");
			return null;
		}

	}
}
