/*
 * Holds the app-wide constant values that other classes read statically, with no state or logic.
 * The groups are lowercase HTTP method names, string keys, endpoint URL templates, integer codes
 * for screens, results, permissions and picture requests, record field names and setting keys.
 * Nothing links the groups at compile time, so a key or code only matches where another class uses
 * the same constant.
 */
package com.mironia.smw.savemywater.Model;

public class Constants {

    /**
     * HTTP method names are kept in lowercase, so any code comparing against them must use the
     * same case.
     */
    public static final String GET = "get";
    public static final String POST = "post";
    public static final String PUT = "put";


    /**
     * WEB_STATUS and NWEB_STATUS are two different keys, "status" and "statusCode", so a lookup
     * has to use the one the data actually carries.
     */
    public static final String MESSAGE = "message";
    public static final String URL = "url";
    public static final String JSON = "json";
    public static final String WEB_STATUS = "status";
    public static final String NWEB_STATUS = "statusCode";

    /**
     * Lookup names for user-related values such as email, Facebook id, cookie, token and
     * authorization.
     */
    public static final String USER_EMAIL = "user_email";
    public static final String USER_FB = "user_idfb";
    public static final String USER_COOKIE_FB = "cookie_fb";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_AUTHORIZATION = "authorization";
    public static final String USER_ADD_FRIEND = "add_friend";
    public static final String USER_RANK_FRIEND = "rank_friend";


    /**
     * All endpoints share one host and port; those ending in %s are templates that need exactly
     * one value filled in as the last path segment, while the rest are used as they stand.
     */
    public static final String URL_FB_CONNECT = "https://backend.example:3000/smw/user/connect_fb/%s";
    public static final String URL_AUTH = "https://backend.example:3000/smw/user/connect";
    public static final String URL_ID_FORGET = "https://backend.example:3000/smw/user/forgot/%s";
    public static final String URL_REGISTER = "https://backend.example:3000/smw/user";
    public static final String URL_VERIFY_TOKEN = "https://backend.example:3000/smw/user/verify/%s";
    public static final String URL_SEARCHFRIENDS = "https://backend.example:3000/smw/amis/search/%s";
    public static final String URL_AMIS = "https://backend.example:3000/smw/amis/%s";
    public static final String URL_USER_OBJ = "https://backend.example:3000/smw/user/objectif/%s";
    public static final String URL_MODIF_USER = "https://backend.example:3000/smw/user/%s";
    public static final String URL_MODIF_PICTURE_USER = "https://backend.example:3000/smw/user/image/%s";
    public static final String URL_RECUP_SHOWER = "https://backend.example:3000/smw/shower/%s";
    public static final String URL_AJOUTE_SHOWER = "https://backend.example:3000/smw/shower";
    public static final String URL_DEMANDE_AMI = "https://backend.example:3000/smw/amis/demande";
    public static final String URL_ACCEPT_AMI = "https://backend.example:3000/smw/amis/accept";
    public static final String URL_REFUSE_AMI = "https://backend.example:3000/smw/amis/refuse";
    public static final String URL_SUPPRIME_AMI = "https://backend.example:3000/smw/amis/supprime";
    public static final String URL_RECUP_DEMANDES = "https://backend.example:3000/smw/amis/demandes/%s";
    public static final String URL_SPONSOR = "https://backend.example:3000/smw/sponsors";
    public static final String URL_ONG = "https://backend.example:3000/smw/partenaires";

    /**
     * Screen codes run 1 to 8 and result codes are 9, 12 and 13, so every value in this group
     * differs and one switch can tell them apart.
     */
    public static final int TRIBU = 1;
    public static final int RANKS = 2;
    public static final int PARAMS = 3;
    public static final int CONSUMPTION = 4;
    public static final int SHOWER = 5;
    public static final int FRIENDS = 6;
    public static final int PROFIL = 7;
    public static final int HOME = 8;
    public static final int RESULT_MODIFY = 9;
    public static final int RESULT_FINISH = 12;
    public static final int RESULT_DISCONNECT = 13;

    /**
     * Permission request codes 2 and 3 also occur among the screen codes above, so they compare
     * correctly only against other permission codes.
     */
    public static final int PERMISSION_STORAGE = 2;
    public static final int PERMISSION_STORAGE_GALLERY = 3;

    /**
     * Picture request codes 1 and 4 also overlap screen codes, so they must not be mixed into the
     * same comparison as screen or permission codes.
     */
    public static final int TAKE_PICTURE1 = 1;
    public static final int TAKE_PICTURE2 = 4;



    /**
     * Record field names used as string keys; lookups need the exact spelling, e.g. LASTCONNECTION
     * holds "lastconnexion", not the constant's own name.
     */
    public final static String ID = "id";
    public final static String NOM = "nom";
    public final static String PRENOM = "prenom";
    public final static String CONSOMMATION = "consommation";
    public final static String DEBUT = "debut";
    public final static String EMAIL = "email";
    public final static String FIN = "fin";
    public final static String LASTCONNECTION = "lastconnexion";
    public final static String ID_USER = "id_user";
    public final static String TOKEN = "token";
    public final static String DATEINSERT = "dateinsert";
    public final static String DATEUPDATE = "dateupdate";
    public final static String TUTORIAL = "tutorial";
    public final static String OBJECTIF = "objectif";
    public final static String URL_IMAGE = "url_image";
    public final static String URL_PHOTO = "url_photo";

    /**
     * PARAM_NOTIFPOPUP uses the plural "notifications_" prefix while the other notification keys
     * are singular, so these keys cannot be rebuilt from a shared prefix.
     */
    public static final String PARAM_DEVISE = "affichage_devise";
    public static final String PARAM_PRIXEAU = "affichage_prixeau";
    public static final String PARAM_OBJECTIF = "affichage_objectif";
    public static final String PARAM_UNITE = "affichage_unite";
    public static final String PARAM_FACEBOOK = "affichage_facebook";
    public static final String PARAM_NOTIFOBJ = "notification_objectif";
    public static final String PARAM_NOTIFPOPUP = "notifications_popup";
    public static final String PARAM_SONNERIE = "notification_sonnerie";
    public static final String PARAM_VIBREUR = "notification_vibreur";

}
