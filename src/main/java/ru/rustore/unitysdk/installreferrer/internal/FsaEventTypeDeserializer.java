package ru.rustore.unitysdk.installreferrer.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Objects;

import ru.rustore.sdk.install.referrer.model.FsaEventType;

/**
 * Класс отвечает за определение и классификацию события FSA.
 */
public final class FsaEventTypeDeserializer implements JsonDeserializer<FsaEventType> {

    /**
     * Преобразует Json значение в соответствующий объект Java, с соответствующем типом
     * события FSA.
     *
     * @param json    Json значение, подлежащее десериализации.
     * @param typeOfT Тип объекта, к которому должен быть десериализован Json.
     * @param context Контекст десериализации.
     * @return Десериализованный объект, представляющий событие FSA.
     * @throws JsonParseException Если отсутствует поле 'type' или типa события не является существующим.
     */
    @Override
    public FsaEventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject members = json.getAsJsonObject();
        JsonElement typeElement = members.get("type");
        // A missing type field fails before productId is read.
        String type = typeElement != null ? typeElement.getAsString() : null;
        if (type == null) throw new JsonParseException("Missing 'type' field");

        JsonElement productIdElement = members.get("productId");
        // productId is read for every type but only the four product events require it. Install
        // ignores it, even when it is absent.
        String productId = productIdElement != null ? productIdElement.getAsString() : null;

        switch (type) {
            case "Install":
                return FsaEventType.Install.INSTANCE;
            case "ViewOffer":
                // A missing productId fails with NullPointerException, not with the exception used
                // for a missing or unknown type.
                return new FsaEventType.ViewOffer(Objects.requireNonNull(productId));
            case "AddToCart":
                return new FsaEventType.AddToCart(Objects.requireNonNull(productId));
            case "Purchase":
                return new FsaEventType.Purchase(Objects.requireNonNull(productId));
            case "AddToWishlist":
                return new FsaEventType.AddToWishlist(Objects.requireNonNull(productId));
            default:
                // Matching is exact and case-sensitive, so "install" is rejected here.
                throw new JsonParseException("Unknown eventType: " + type);
        }
    }
}
