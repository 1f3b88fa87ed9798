#!/bin/bash
# Compiles src/main/res and every unpacked AAR's res/ with Debian's aapt v1 into one resource table
# (target/resources.ap_) and writes R.java for the app, the packages the code takes R from, and each library.
# needs: apt-get install -y aapt android-framework-res
set -e
BASE=$(cd "$(dirname "$0")/.." && pwd); AAR=$BASE/target/aar; OUT=$BASE/target
APP_PKGS="com.xyz.browser.orz com.xyz.base.service com.xyz.base.app com.xyz.base.tvwidget
 com.xyz.module.support com.xyz.module.upgrade.impl"
# dependents before dependencies: left-most -S wins in aapt v1
ORDER="com.google.android.material androidx.leanback androidx.appcompat androidx.constraintlayout androidx.cardview
 androidx.coordinatorlayout androidx.recyclerview androidx.viewpager2 androidx.transition androidx.fragment androidx.media
 androidx.core com.caverock com.github.bumptech androidx"
S=(-S $BASE/src/main/res); PKGS=($APP_PKGS); seen=" "
for pre in $ORDER; do
  for d in $AAR/$pre*/; do d=${d%/}
    [[ $seen == *" $d "* ]] && continue; seen+="$d "
    [ -n "$(find $d/res -type f 2>/dev/null | head -1)" ] || continue
    S+=(-S $d/res); PKGS+=($(grep -oP 'package="\K[^"]+' $d/AndroidManifest.xml))
    # aapt v1 compatibility (edits the unpacked copies): <id name=x/> -> <item type="id" name=x/>;
    # no format= on android: attrs inside declare-styleable; forward references to ids in layouts
    find $d/res -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
    find $d/res -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'
  done
done
mkdir -p $OUT/generated-sources/r
aapt package -f -m --auto-add-overlay --min-sdk-version 21 \
  -M $BASE/src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" \
  -J $OUT/generated-sources/r --extra-packages $(IFS=:; echo "${PKGS[*]}") -F $OUT/resources.ap_
