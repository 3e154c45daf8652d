/*
 * Names of the image files the program loads. Each constant is the bare file name with its exact
 * case and extension; mixed .png, .gif and .jpg are used. Other code passes these names to
 * ImageIconMaker.makeImageIcon, sometimes with a width and height, to build icons. Consts and
 * Archiver build their shared icons once, when their classes load.
 */
package resources;

/**
 * Names of the image files in the resources/images folder.
 */
public interface Im {
	String aesKey                 =   "AES-key.png";
	String aesKeyShadow           =   "AES-key-shadow.png";
	String alice                  =   "alice.png";
	String aliceLog               =   "aliceLog.png";
	String alicePrivate           =   "alice-private.png";
	String alicePublic            =   "alice-public.png";
	String aliceWithKeys          =   "aliceWithKeys.png";
	/**
	 * Archiver loads this at 36 by 36 as the icon for the KEEP policy, so a replacement image
	 * should still look right at that size.
	 */
	String archiveBig             =   "archiveBig.png";
	String blackFolderDotCrypt    =   "blackFolderDotCrypt.png";
	String blackFolderZip         =   "blackFolderZip.png";
	String bob                    =   "bob.png";
	String bobPrivate             =   "bob-private.png";
	String bobPublic              =   "bob-public.png";
	String bookKeys               =   "bookKeys.png";
	
	String caveman                =   "caveman.png";
	String cavemanFace            =   "cavemanFace.png";
	String cavemanHome            =   "cavemanHome.png";
	String checkClear             =   "checkClear.gif";
	String checkGrayFillBlackShadow = "checkOrangeFillBlackShadow.png";
	String clearToEncFolder       =   "clearToEncFolders.png";
	
	String clipBoard              =   "clipboard.png";
	
	String decFolder              =   "decFolder.png";
	/**
	 * Archiver loads this without a size for the DELETE policy icon, so the image's own pixel size
	 * is the size shown.
	 */
	String delete                 =   "Delete24.gif";
	String docryptLogon           =   "docryptLogon.png";
	/**
	 * Consts loads this at 20 by 20 for downIcon, which is smaller than upIcon.
	 */
	String downArrow              =   "Down24.gif";
	String encDir                 =   "encDir.png";
	String encFile                =   "encFile.jpg";
	String encryptedBlackFolder   =   "encryptedBlackFolder.png";
	String encToDecrypt           =   "encToDecFolder.png";
	String fingerprintFromCorner  =   "fingerprintFromCorner.png";
	
	String fingerprintHalf        =   "fingerprintHalf.png";
	
	String folderCheckIconYellow  =   "folderCheckIconYellow.png";
	String folderIconYellow       =   "folderIconYellow.png";
	String folderNotChosen        =   "folderNotChosen.png";
	String frameKeyIcon           =   "frameKey.png";
	String homeIcon               =   "home.png";
	String homeShadowDoor         =   "homeShadowDoor.png";
	String infoShadow             =   "infoIconShadow.png";
	String keyPair                =   "keyPair.png";
	String keystoreClosedShadow   = "keystore-closed-shadow.png";
	String keystoreOpenShadow     = "keystore-open-shadow.png";
	String learnMore              =   "learnMore.png";
	String logoNoManNorTag        =   "logoNoManNorTag.png";
	String oneAndZeroesFaded      =   "onesAndZerosBkgrndFaded.png";
	String plainFile              =   "plainFile.jpg";
	/**
	 * Consts builds qMarkSpyURL from the literal resource path and not from this constant, so
	 * renaming the file means changing both places.
	 */
	String qMarkSpy               =   "qMarkSpy.png";
	String quillKey               =   "quillKey.png";
	String rootZCHome             =   "root.png";		
	String rootFolderWhiteSubfoldersShadowed="rootFolderWhiteSubfoldersShadowed.png";
	String secretKey              =   "secret-key.png";
	String secKeyShadow           =   "secKeyShadow.png";
	String secKeyShadow2          =   "secKeyShadow2.png";

	String sendMail               =   "SendMail24.gif";
	String skYellow               =   "skYellow.png";
	String skYellowClear          =   "secretKeyYellow.png";
	/**
	 * Consts loads this at 30 by 30 for upIcon. That happens when Consts is first loaded, so a
	 * wrong name here shows up as soon as any constant in Consts is used.
	 */
	String upArrow                =   "Up24.gif";
	String unzipToDecFolder       =   "unzipToDecFolder.png";
	String videoScreen            =   "videoScreen.png";
	String yellowFolderWhitePages =   "yellowFolderWhitePages.png";
	String zipTheCrypt            =   "zipTheCrypt.png";
	String zipTheCrypt2           =   "zipTheCrypt2.png";
	
}
