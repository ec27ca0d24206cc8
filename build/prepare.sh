#!/usr/bin/env bash
# generate-sources: unpacks the AARs Maven resolved (jetifying pre-AndroidX ones), puts their classes on
# the class path, and links the app's resources with Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r && mkdir -p $T/aars $T/jetified $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $(tr ':' '\n' < $T/aar-classpath.txt); do
  name=$(basename "$aar" .aar); dir=$T/aars/$name
  unzip -qo "$aar" -d "$dir"
  if [[ $aar != */androidx/* ]] && unzip -p "$dir/classes.jar" | grep -ac 'android/support/' > /dev/null; then
    [ -f $T/jetifier-classpath.txt ] || mvn -B -q -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetifier-classpath.txt"
    [ -f $T/jetified/$name.aar ] || java -cp "$(cat $T/jetifier-classpath.txt)" build/Jetify.java "$aar" $T/jetified/$name.aar
    rm -rf "$dir" && unzip -qo $T/jetified/$name.aar -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d $T/classes 2>/dev/null || [ $? = 11 ]; }
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sysalin.malaysia
PROPS
