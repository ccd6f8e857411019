package com.ixlefen.fock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most wrappers hold the class lock around their native call; lock, sign, encodeId and the
 * background traits check call native code without it.
 */
public class Fock {
  static {
    // Runs once, when the class is first initialized; if the library cannot be loaded an
    // UnsatisfiedLinkError is thrown and no method of this class can be used.
    System.loadLibrary("fock");
  }

  /** Represents Fock operation result. */
  public static class FockResult {
    public static int STATUS_SUCCESS = 0;
    public static int STATUS_BAD_DATA = -1;
    public static int STATUS_MISSING_KEY_POOL = -2;
    public static int STATUS_EMPTY_USER_KEY = -3;

    public final int status;
    public final byte[] data;
    public final int dataSize;

    public FockResult(int status, byte[] data, int dataSize) {
      this.status = status;
      this.data = data;
      this.dataSize = dataSize;
    }
  }

  public interface EnvTraitsHandler {
    void onComplete(long envTraitsScore);
  }

  /**
   * Fair, so waiting threads get the lock in arrival order. It must stay reentrant because setup
   * calls addKeypool while already holding it.
   */
  private static final ReentrantLock lock = new ReentrantLock(true);

  private static String uuidKey = "uuid";
  private static String poolKey = "keypool";

  private static SharedPreferences preferences;
  private static HashMap<String, HashMap<String, String>> keypoolCache;

  /**
   * Matches "{{{=text=}}}" with the inner text as group 1. The lazy match keeps adjacent blocks
   * separate, and "." does not cross line breaks, so a block never spans lines.
   */
  private static final String ignoreBlockPatternString = "\\{\\{\\{=(.*?)=\\}\\}\\}";
  private static final Pattern ignoreBlockPattern = Pattern.compile(ignoreBlockPatternString);

  /**
   * Add encoded key to key pool.
   *
   * @param encodedKey encoded key.
   * @param keyVersion key version.
   */
  public static void addKeypool(@NonNull String encodedKey, @NonNull String keyVersion) {
    addKeypool(encodedKey, keyVersion, false);
  }

  private static void addKeypool(@NonNull String encodedKey, @NonNull String keyVersion, boolean skipSaveToPref) {
    // Decoded before the lock is taken, so malformed Base64 throws IllegalArgumentException to the
    // caller with the lock never held.
    byte[] encodedKeyData = Base64.decode(encodedKey, Base64.DEFAULT);
    lock.lock();

    if (null != keypoolCache) {
      // The cache entry is updated only when one exists for the current user key and this is not a
      // replay from setup.
      if (null != keypoolCache.get(currentUserKey()) && !skipSaveToPref) {
        // update key store.
        keypoolCache.get(currentUserKey()).put(keyVersion, encodedKey);
      }
    }

    try {
      ak(encodedKeyData, encodedKeyData.length, keyVersion.getBytes());
      if (!skipSaveToPref) {
        // save keypool to preference.
        String jsonString = mapToJson(keypoolCache);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(poolKey, jsonString);
        editor.commit();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Return current user's key versions.
   *
   * @return array of key versions.
   */
  @NonNull
  public static String[] addedKeyVersions() {
    String[] versions = null;
    lock.lock();
    try {
      // An empty string splits to one empty element, so "no versions" comes back as an array of
      // length 1, not 0.
      versions = av().split(",");
    } finally {
      lock.unlock();
    }
    return versions;
  }

  /**
   * Check current environment traits on a background thread.
   *
   * @param handler receives the environment traits score.
   */
  public static void checkEnvTraits(@NonNull final EnvTraitsHandler handler) {
    // Starts a new thread on every call. onComplete runs on that thread, so UI work must be posted
    // to the main thread.
    new Thread() {
      @Override
      public void run() {
        long score = Fock.ets(false);
        handler.onComplete(score);
      }
    }.start();
  }

  /**
   * Return current user's key.
   *
   * @return user key.
   */
  @Nullable
  public static String currentUserKey() {
    String key = null;
    lock.lock();
    try {
      key = urk();
    } finally {
      lock.unlock();
    }
    return key;
  }

  /**
   * Encode id.
   *
   * @param id to be encoded.
   * @return encoded value.
   */
  @NonNull
  public static String encodeId(long id) {
    String encodedValue = ide(id);
    return encodedValue;
  }

  /**
   * Expects an object whose values are objects. Any other value makes getJSONObject throw
   * JSONException. Non-string leaf values are converted to strings by getString.
   */
  private static HashMap<String, HashMap<String, String>> jsonToMap(String t) throws JSONException {

    HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
    JSONObject jObject = new JSONObject(t);
    Iterator<?> keys = jObject.keys();

    while (keys.hasNext()) {
      String key = (String) keys.next();
      JSONObject value = jObject.getJSONObject(key);
      HashMap<String, String> submap = new HashMap<String, String>();
      Iterator<?> subkeys = value.keys();

      while (subkeys.hasNext()) {
        String subkey = (String) subkeys.next();
        String subvalue = value.getString(subkey);
        submap.put(subkey, subvalue);
      }
      map.put(key, submap);
    }
    return map;
  }

  /**
   * Lock plain text.
   *
   * @param plainText plain text.
   * @return base64 encoded cipher text.
   */
  @NonNull
  public static String lock(@NonNull String plainText) {
    byte[] data = plainText.getBytes();
    byte[] lockedData = lk(data, data.length);
    // Uses the URL-safe alphabet with no line breaks.
    return Base64.encodeToString(lockedData, Base64.URL_SAFE | Base64.NO_WRAP);
  }

  private static String mapToJson(HashMap<String, HashMap<String, String>> map) throws JSONException {

    JSONObject jObject = new JSONObject();

    for (String key : map.keySet()) {
      HashMap<String, String> submap = map.get(key);
      JSONObject jSubObject = new JSONObject(submap);
      jObject.put(key, jSubObject);
    }

    return jObject.toString();
  }

  /**
   * Remove signed digest cache.
   *
   * @param digestKey cache key
   */
  public static void removeDigestCacheForKey(@NonNull String digestKey) {
    lock.lock();
    try {
      rmdk(digestKey.getBytes());
    } finally {
      lock.unlock();
    }
  }

  /**
   * For each ignore block found in src, in order, the first block still left in result is replaced
   * by src's inner text. The pairing is correct only if result has the same blocks in the same
   * order. Example: src "a{{{=x=}}}b" turns the first block in result into "x".
   */
  private static String replaceIgnoreStringBlockIfNeeded(String result, String src) {
    Matcher matcher;
    matcher = ignoreBlockPattern.matcher(src);
    while (matcher.find()) {
      if (matcher.groupCount() < 1) continue;
      String ignoreStrWithBrackets = matcher.group(1);
      if (null == ignoreStrWithBrackets) continue;

      // The replacement is quoted, so "$" or "\" inside the inner text is inserted literally.
      result = result.replaceFirst(ignoreBlockPatternString, Matcher.quoteReplacement(ignoreStrWithBrackets));
    }
    return result;
  }

  /**
   * Restore shuffled text.
   *
   * @param shuffledText scrambled text.
   * @param shuffleKey restore key.
   * @return original text.
   */
  @NonNull
  public static String restoreShufflingText(@NonNull String shuffledText, @NonNull String shuffleKey) {
    byte[] data = shuffledText.getBytes();
    lock.lock();
    try {
      byte[] restoredData = resf(data, data.length, shuffleKey.getBytes());
      String originalString = new String(restoredData, StandardCharsets.UTF_8);
      originalString = replaceIgnoreStringBlockIfNeeded(originalString, shuffledText);
      return originalString;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Fock init method, the method will add all stored key to key pool.
   *
   * @param context context used to open the preferences.
   */
  public static void setup(@NonNull Context context) {
    lock.lock();
    // MODE_PRIVATE keeps the file readable only by this app.
    preferences = context.getSharedPreferences("com.ixlefen.fock", Context.MODE_PRIVATE);

    String uuid = preferences.getString(uuidKey, "");
    // The UUID is created once and persisted, so later launches reuse the same value.
    if (0 == uuid.length()) {
      uuid = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(uuidKey, uuid);
      editor.commit();
    }

    String jsonString = preferences.getString(poolKey, "");
    if (jsonString.length() > 0) {
      try {
        HashMap<String, HashMap<String, String>> result = jsonToMap(jsonString);
        // Only the pool stored under this UUID is replayed. Entries under other keys stay in the
        // cache and are written back on the next save.
        HashMap<String, String> keypool = result.get(uuid);
        if (keypool != null) {
          for (String key : keypool.keySet()) {
            String value = keypool.get(key);
            // Replays with skipSaveToPref set, so preferences are not rewritten once per key. The
            // lock is re-entered here.
            addKeypool(value, key, true);
          }
        } else {
          keypool = new HashMap<String, String>();
          result.put(uuid, keypool);
        }
        keypoolCache = result;
      } catch (JSONException e) {
        // On a parse error keypoolCache keeps its previous value, which is null on the first call.
        e.printStackTrace();
      }
    } else {
      HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
      HashMap<String, String> info = new HashMap<String, String>();
      result.put(uuid, info);
      keypoolCache = result;
    }

    try {
      // Runs after the stored keys are replayed. length() equals the byte count here because a
      // UUID string is 36 ASCII characters.
      it(uuid.getBytes(), uuid.length());
    } finally {
      lock.unlock();
    }
  }

  /**
   * Shuffle text using specified shuffle key.
   *
   * @param plainText plain text.
   * @param shuffleKey shuffle key.
   * @return shuffled text.
   */
  @NonNull
  public static String shuffleText(@NonNull String plainText, @NonNull String shuffleKey) {
    byte[] data = plainText.getBytes();
    lock.lock();
    try {
      byte[] shuffledData = tsf(data, data.length, shuffleKey.getBytes());
      String shuffledText = new String(shuffledData, StandardCharsets.UTF_8);
      shuffledText = replaceIgnoreStringBlockIfNeeded(shuffledText, plainText);
      return shuffledText;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Sign plain text.
   *
   * @param plainText plain text.
   * @return signature string.
   */
  @NonNull
  public static String sign(@NonNull String plainText) {
    byte[] data = plainText.getBytes();
    String signedString = sn(data, data.length);
    return signedString;
  }

  /**
   * Unlock base64 encoded cipher text.
   *
   * @param cipherText base64 encoded cipher.
   * @param digestKey digest key.
   * @return result object.
   */
  @NonNull
  public static FockResult unlock(@NonNull String cipherText, @NonNull String digestKey) {
    byte[] cipherData = Base64.decode(cipherText, Base64.DEFAULT);
    return unlockData(cipherData, digestKey);
  }

  /**
   * Unlock cipher data.
   *
   * @param cipherText cipher data.
   * @param digestKey digest key.
   * @return result object.
   */
  @NonNull
  public static FockResult unlockData(@NonNull byte[] cipherText, @NonNull String digestKey) {
    lock.lock();
    try {
      // keySize is the byte array length, which differs from the char count for non-ASCII keys;
      // for example "é" is 1 char but 2 UTF-8 bytes.
      byte[] digestKeyData = digestKey.getBytes();
      FockResult result = uk(cipherText, cipherText.length, digestKeyData, digestKeyData.length);
      return result;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Unlock base64 encoded cipher text, using specified shuffle key.
   *
   * @param cipherText base64 encoded cipher.
   * @param digestKey digest key.
   * @param shuffleKey shuffle key.
   * @return result object.
   */
  @NonNull
  public static FockResult unlock(@NonNull String cipherText, @NonNull String digestKey, @NonNull String shuffleKey) {
    byte[] cipherData = Base64.decode(cipherText, Base64.DEFAULT);
    byte[] digestKeyData = digestKey.getBytes();
    lock.lock();
    try {
      FockResult result = uksf(cipherData, cipherData.length,
          digestKeyData, digestKeyData.length, shuffleKey.getBytes());
      return result;
    } finally {
      lock.unlock();
    }
  }

  // Native methods for implementation detail.

  /** native method to return all available key versions */
  private static native String av();

  /** native method to add new key to key pool. */
  private static native void ak(final byte[] keyData, int keySize, final byte[] version);

  /** native method to return user key. */
  private static native String urk();

  /** native method to encode id. */
  private static native String ide(final long id);

  /** test environment traits */
  private static native long ets(boolean stop);

  /** initialize native method. */
  private static native int it(final byte[] seedData, int size);

  /** native method to lock data. */
  private static native byte[] lk(final byte[] plainData, int size);

  /** native method to remove digest cache. */
  private static native void rmdk(final byte[] digestKey);

  /** native method to restore shuffled bytes. */
  private static native byte[] resf(final byte[] shuffledData, int size,
                                    final byte[] shuffleData);

  /** native method to sign plain text. */
  private static native String sn(final byte[] plainData, int size);

  /** native method to shuffle bytes. */
  private static native byte[] tsf(final byte[] plainData, int size, final byte[] shuffleData);

  /** native method to unlock data. */
  private static native FockResult uk(final byte[] cipherData, int cipherSize,
                                      final byte[] digestKey, int keySize);

  /** native method to unlock data with given shuffle key. */
  private static native FockResult uksf(final byte[] cipherData, int cipherSize,
                                        final byte[] digestKey, int keySize,
                                        final byte[] shuffleKey);
}
