Window id=116 x=150 y=60 w=420 h=330 {
  TabDialog id=1 x=0 y=0 w=420 h=220 spans=52,52,52,52,52,52,52,56 {
    Window id=1 x=0 y=24 w=420 h=196 text="综合" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=2 x=0 y=24 w=420 h=196 text="私聊" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=3 x=0 y=24 w=420 h=196 text="队伍" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=4 x=0 y=24 w=420 h=196 text="家族" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=5 x=0 y=24 w=420 h=196 text="帮会" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=6 x=0 y=24 w=420 h=196 text="国家" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=7 x=0 y=24 w=420 h=196 text="友国" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
    Window id=8 x=0 y=24 w=420 h=196 text="世界" {
      TextBox id=1 x=0 y=0 w=420 h=196 mode=18
    }
  }
  BitmapItem id=10 x=0 y=226 w=60 h=40 text="语音"
  TextBox id=16 x=64 y=226 w=220 h=40 mode=1
  BitmapItem id=14 x=290 y=226 w=60 h=40 text="发送"
  BitmapItem id=15 x=356 y=226 w=60 h=40 text="关闭"
  BitmapItem id=11 x=0 y=280 w=120 h=40 text="按住说话" touch=0
  BitmapItem id=12 x=126 y=280 w=50 h=40 text="表情"
  BitmapItem id=13 x=180 y=280 w=50 h=40 text="位置"
  CheckBoxItem id=21 x=236 y=280 w=56 h=40 text="接收"
  CheckBoxItem id=22 x=296 y=280 w=56 h=40 text="发送" checked=1
  CheckBoxItem id=20 x=356 y=280 w=60 h=40 text="屏蔽"
}
