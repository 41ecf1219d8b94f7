Window id=29 x=300 y=0 w=500 h=150 {
  ActionHandler3 id=1 x=370 y=0 w=130 h=100 text="地图"
  TextDlgItem id=10 x=370 y=4 w=130 h=20 color=#FFFFFF
  TextDlgItem id=11 x=370 y=24 w=130 h=20 color=#FFD700
  TextDlgItem id=13 x=370 y=76 w=130 h=20 color=#FFFFFF
  TextDlgItem id=14 x=370 y=100 w=130 h=20 color=#FFD700
  ActionHandler3 id=2 x=370 y=124 w=130 h=24
  ActionHandler3 id=3 x=0 y=0 w=50 h=44 text="挂机"
  BitmapItem id=15 x=0 y=48 w=50 h=30 text="设置"
  ActionHandler3 id=5 x=54 y=0 w=50 h=44 text="称号"
  ActionHandler3 id=6 x=108 y=0 w=50 h=44 text="活动"
  ActionHandler3 id=7 x=162 y=0 w=50 h=44 text="排行"
  ActionHandler3 id=8 x=216 y=0 w=50 h=44 text="功能"
  ActionHandler3 id=9 x=270 y=0 w=50 h=44 text="邮件"
  ActionHandler3 id=16 x=54 y=48 w=50 h=44 text="匹配" visible=0
  ActionHandler3 id=17 x=108 y=48 w=50 h=44 text="战场" visible=0
  ActionHandler3 id=18 x=162 y=48 w=50 h=44 text="跨服" visible=0
  ActionHandler3 id=19 x=216 y=48 w=50 h=44 text="首领" visible=0
  ActionHandler3 id=30 x=324 y=0 w=40 h=44 text="收起"
  ActionHandler3 id=31 x=324 y=48 w=40 h=30 text="展开"
}
