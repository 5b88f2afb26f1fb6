/*
 * Maps integer keys to a fixed set of training levels and gives each level a display label. The
 * label comes from a string resource named after the constant, with the constant name as fallback.
 */
package obbevia.freehangboardscommon.Preferences.Enums;

import android.content.Context;
import android.content.res.Resources;

public enum UserLevel {
    Lol(0),
    ArmlessMan(1),
    MissNubile(2),
    LittleBoy(3),
    PrincessFiona(4),
    Man(5),
    RealMan(6),
    JustClimber(7),
    Rambo(8),
    Lizard(9),
    Spiderman(10),
    Superman(11),
    EthanHunt(12),
    Goodlike(13),
    BM1000NotEnough(14),
    Unknown(999),
    ;

    private int key;

    UserLevel(int key){
        this.key = key;
    }

    public int getKey(){
        return key;
    }

    public String getLabel(Context context){
        Resources r = context.getResources();
        // Looks up a resource named after the constant plus "Level", for example "RambosLevel" for
        // Rambo; getIdentifier returns 0 when no such string exists.
        int resId = r.getIdentifier(name() + "Level", "string", context.getPackageName());
        if(resId != 0){
            return r.getString(resId);
        } else {
            return name();
        }
    }

    public static UserLevel getByKey(int key){
        for(UserLevel level : UserLevel.values()){
            if(level.key == key){
                return level;
            }
        }
        // Any key that matches no constant, such as 15 or -1, maps to Unknown instead of returning
        // null.
        return Unknown;
    }
}
