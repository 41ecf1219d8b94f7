Window id=89 x=60 y=20 w=680 h=440 flags=128 {
  TabDialog id=1 x=0 y=0 w=680 h=430 spans=136,136,136,136,136 {
    Window id=1 x=0 y=30 w=680 h=400 text="首领" {
      PanelNode id=1 x=0 y=0 w=680 h=50 background=1 {
        ActionHandler3 id=1 x=2 y=2 w=46 h=46 touch=0
        TextDlgItem id=4 x=52 y=13 w=100 h=24 touch=0
        TextDlgItem id=5 x=155 y=13 w=40 h=24 text="等级" color=#D3D3D3 touch=0
        TextDlgItem id=6 x=195 y=13 w=40 h=24 color=#FFFFFF touch=0
        TextDlgItem id=7 x=240 y=13 w=100 h=24 color=#FFFFFF touch=0
        TextDlgItem id=8 x=345 y=13 w=40 h=24 text="状态" color=#D3D3D3 touch=0
        TextDlgItem id=9 x=385 y=13 w=150 h=24 color=#00FF00 touch=0
        BitmapItem id=2 x=540 y=5 w=65 h=40 text="前往"
        BitmapItem id=3 x=610 y=5 w=66 h=40 text="传送"
      }
    }
    Window id=2 x=0 y=30 w=680 h=400 text="活动" {
      PanelNode id=1 x=0 y=0 w=680 h=50 background=1 {
        ActionHandler3 id=1 x=2 y=2 w=46 h=46 touch=0
        TextDlgItem id=4 x=52 y=13 w=100 h=24 color=#FFD700 touch=0
        TextDlgItem id=5 x=155 y=13 w=40 h=24 text="等级" color=#D3D3D3 touch=0
        TextDlgItem id=6 x=195 y=13 w=70 h=24 color=#FFFFFF touch=0
        TextDlgItem id=8 x=270 y=13 w=40 h=24 text="进度" color=#D3D3D3 touch=0
        TextDlgItem id=7 x=310 y=13 w=60 h=24 color=#00FF00 touch=0
        TextDlgItem id=9 x=375 y=13 w=100 h=24 color=#FFFFFF touch=0
        BitmapItem id=2 x=480 y=5 w=60 h=40 text="前往"
        BitmapItem id=3 x=545 y=5 w=60 h=40 text="传送"
        BitmapItem id=10 x=610 y=5 w=66 h=40 text="追踪"
      }
    }
    Window id=3 x=0 y=30 w=680 h=400 text="日常" {
      PanelNode id=1 x=0 y=0 w=680 h=50 background=1 {
        ActionHandler3 id=1 x=2 y=2 w=46 h=46 touch=0
        TextDlgItem id=4 x=52 y=13 w=100 h=24 color=#FFD700 touch=0
        TextDlgItem id=5 x=155 y=13 w=40 h=24 text="等级" color=#D3D3D3 touch=0
        TextDlgItem id=6 x=195 y=13 w=70 h=24 color=#FFFFFF touch=0
        TextDlgItem id=8 x=270 y=13 w=40 h=24 text="进度" color=#D3D3D3 touch=0
        TextDlgItem id=7 x=310 y=13 w=60 h=24 color=#00FF00 touch=0
        TextDlgItem id=9 x=375 y=13 w=100 h=24 color=#FFFFFF touch=0
        BitmapItem id=2 x=480 y=5 w=60 h=40 text="前往"
        BitmapItem id=3 x=545 y=5 w=60 h=40 text="传送"
        BitmapItem id=10 x=610 y=5 w=66 h=40 text="追踪"
      }
    }
    Window id=4 x=0 y=30 w=680 h=400 text="挑战" {
      PanelNode id=1 x=0 y=0 w=680 h=50 background=1 {
        ActionHandler3 id=1 x=2 y=2 w=46 h=46 touch=0
        TextDlgItem id=4 x=52 y=13 w=100 h=24 color=#FFD700 touch=0
        TextDlgItem id=5 x=155 y=13 w=40 h=24 text="等级" color=#D3D3D3 touch=0
        TextDlgItem id=6 x=195 y=13 w=70 h=24 color=#FFFFFF touch=0
        TextDlgItem id=8 x=270 y=13 w=40 h=24 text="进度" color=#D3D3D3 touch=0
        TextDlgItem id=7 x=310 y=13 w=60 h=24 color=#00FF00 touch=0
        TextDlgItem id=9 x=375 y=13 w=100 h=24 color=#FFFFFF touch=0
        BitmapItem id=2 x=480 y=5 w=60 h=40 text="前往"
        BitmapItem id=3 x=545 y=5 w=60 h=40 text="传送"
        BitmapItem id=10 x=610 y=5 w=66 h=40 text="追踪"
      }
    }
    Window id=5 x=0 y=30 w=680 h=400 text="其他" {
      PanelNode id=1 x=0 y=0 w=680 h=50 background=1 {
        ActionHandler3 id=1 x=2 y=2 w=46 h=46 touch=0
        TextDlgItem id=4 x=52 y=13 w=100 h=24 color=#FFD700 touch=0
        TextDlgItem id=5 x=155 y=13 w=40 h=24 text="等级" color=#D3D3D3 touch=0
        TextDlgItem id=6 x=195 y=13 w=70 h=24 color=#FFFFFF touch=0
        TextDlgItem id=8 x=270 y=13 w=40 h=24 text="进度" color=#D3D3D3 touch=0
        TextDlgItem id=7 x=310 y=13 w=60 h=24 color=#00FF00 touch=0
        TextDlgItem id=9 x=375 y=13 w=100 h=24 color=#FFFFFF touch=0
        BitmapItem id=2 x=480 y=5 w=60 h=40 text="前往"
        BitmapItem id=3 x=545 y=5 w=60 h=40 text="传送"
        BitmapItem id=10 x=610 y=5 w=66 h=40 text="追踪"
      }
    }
    ActionHandler3 id=105 x=560 y=0 w=110 h=26 fixed=1 touch=0
  }
}
