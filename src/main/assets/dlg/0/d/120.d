Window id=120 x=150 y=40 w=500 h=400 {
  TextDlgItem id=3 x=130 y=4 w=300 h=30 color=#FFD700
  BitmapItem id=51 x=380 y=2 w=56 h=34 text="收起"
  BitmapItem id=50 x=440 y=2 w=56 h=34 text="关闭"
  PanelNode id=2 x=0 y=40 w=124 h=300 {
    DrawDialogItem id=30 x=0 y=0 w=124 h=44 color=#303030 data=hex:00C800000000000000000000
    ActionHandler3 id=31 x=2 y=2 w=40 h=40
    TextDlgItem id=32 x=44 y=4 w=60 h=20 color=#FFFFFF
    BitmapItem id=33 x=96 y=24 w=24 h=18 text="0"
    BitmapItem id=34 x=104 y=0 w=20 h=20 text="×"
  }
  TextBox id=1 x=130 y=40 w=366 h=250 mode=18
  CheckBoxItem id=5 x=4 y=346 w=100 h=44 text="自动播放"
  BitmapItem id=10 x=110 y=346 w=50 h=44 text="语音"
  TextBox id=16 x=164 y=346 w=180 h=44 mode=1
  BitmapItem id=11 x=130 y=296 w=180 h=44 text="按住说话" touch=0
  ActionHandler3 id=20 x=348 y=346 w=44 h=44 text="表情"
  ActionHandler3 id=21 x=396 y=346 w=44 h=44 text="位置"
  BitmapItem id=22 x=444 y=346 w=52 h=44 text="发送"
}
