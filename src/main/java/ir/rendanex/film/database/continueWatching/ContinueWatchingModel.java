/*
 * Room row for one partly watched title, keyed by contentId, so inserting another row with the
 * same id replaces the old one under the DAO's REPLACE strategy.
 */
package ir.rendanex.film.database.continueWatching;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "continue_watching")
public class ContinueWatchingModel {
    /**
     * Must be non-null because it is the primary key.
     */
    @PrimaryKey
    @NonNull
    String contentId;
    String name;
    String imgUrl;
    float progress;
    long position;
    String streamUrl;
    String type;
    String serverType;

    /**
     * Room can build rows through this constructor because each parameter name matches a field.
     * There are no setters, so a row is changed by inserting a new object with the same contentId.
     */
    public ContinueWatchingModel(@NonNull String contentId, String name, String imgUrl, float progress,
                                 long position, String streamUrl, String type, String serverType) {
        this.contentId = contentId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.progress = progress;
        this.position = position;
        this.streamUrl = streamUrl;
        this.type = type;
        this.serverType = serverType;
    }

    @NonNull
    public String getContentId() { return contentId; }
    public String getName() { return name; }
    public String getImgUrl() { return imgUrl; }
    public float getProgress() { return progress; }
    public long getPosition() { return position; }
    public String getStreamUrl() { return streamUrl; }
    public String getType() { return type; }
    public String getServerType() { return serverType; }
}
