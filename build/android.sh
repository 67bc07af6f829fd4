#!/usr/bin/env bash
# Build step for the Android parts, run by Maven (pom.xml, maven-antrun-plugin):
#   main: unzips the main AARs, puts their classes into target/classes and makes the R classes with aapt
#   test: puts the test AARs' classes into target/test-classes and writes Robolectric's test_config
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 = main|test, $2 = classes dir
  local res="" pkgs=""
  for aar in "$T/aars/$1"/*.aar; do
    [ -f "$aar" ] || continue
    local d="$T/aars/$1/x/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    if [ -d "$d/res" ]; then
      # aapt 10 takes <item type="id"/> where newer AARs write <id/>
      find "$d/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
      res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
  AAR_RES="$res"; AAR_PKGS="${pkgs#:}"
}
case "$1" in
  main)
    mkdir -p "$T/classes" "$T/generated-sources/aapt" "$T/aapt"
    unpack main "$T/classes"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
      -S src/main/res $AAR_RES --extra-packages "ru.rustore.sdk.pay${AAR_PKGS:+:$AAR_PKGS}" \
      -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"
    ;;
  test)
    mkdir -p "$T/test-classes/com/android/tools"
    unpack test "$T/test-classes"
    cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=ru.rustore.sdk
PROPS
    ;;
esac
